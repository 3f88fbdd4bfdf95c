/*
 * Gson target for the profile call: a status and a list of profile entries. Each entry has ids,
 * two flags, and string fields such as email, names, access lists and photo. Only getters are
 * given, so values come solely from Gson.
 */
package com.ixtetec.model.response;

import java.util.List;

public class ProfileResponse {

    private String status;
    private List<ResponseListObjectBean> responseListObject;

    public String getStatus() {
        return status;
    }

    public List<ResponseListObjectBean> getResponseListObject() {
        return responseListObject;
    }

    public static class ResponseListObjectBean {

        /**
         * These are primitives, so a key missing from the JSON reads as 0 or false, not null.
         */
        private int partyId, contactId;
        private boolean iin, ucc;
        /**
         * allowedTxnAccess and allowedPlatform arrive as single strings, while OFAApplication
         * keeps these settings as String arrays.
         */
        private String email, allowedTxnAccess, allowedPlatform, defaultTxnEngine, salutation, firstName, lastName, clientPhoto;

        public int getPartyId() {
            return partyId;
        }

        public int getContactId() {
            return contactId;
        }

        public boolean isIin() {
            return iin;
        }

        public boolean isUcc() {
            return ucc;
        }

        public String getEmail() {
            return email;
        }

        public String getAllowedTxnAccess() {
            return allowedTxnAccess;
        }

        public String getAllowedPlatform() {
            return allowedPlatform;
        }

        public String getDefaultTxnEngine() {
            return defaultTxnEngine;
        }

        public String getSalutation() {
            return salutation;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getClientPhoto() {
            return clientPhoto;
        }
    }
}
