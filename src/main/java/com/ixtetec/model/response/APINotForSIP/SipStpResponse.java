/*
 * Gson target for the SIP/STP report: a status plus a response object holding the client's own
 * record and a list of familyData records. Each record carries a party id, an investor name and a
 * list of SIP entries whose fields are all strings. Gson fills fields from matching JSON keys, and
 * only getters are given. Any key missing from the JSON leaves its field null.
 */
package com.ixtetec.model.response.APINotForSIP;

import java.util.List;

public class SipStpResponse {

    private String status;
    private ResponseObjectBean responseObject;

    public String getStatus() {
        return status;
    }

    public ResponseObjectBean getResponseObject() {
        return responseObject;
    }

    public static class ResponseObjectBean {

        private ClientBean client;
        private List<FamilyDataBean> familyData;

        public ClientBean getClient() {
            return client;
        }

        public List<FamilyDataBean> getFamilyData() {
            return familyData;
        }

        public static class ClientBean {

            /**
             * The boxed Integer and Long stay null when the JSON omits them, unlike primitives,
             * which would read as 0.
             */
            private Integer partyid;
            private String investorName;
            private Long lastSyncDateTime;
            private List<SipDataBean> sipData;

            public Integer getPartyid() {
                return partyid;
            }

            public String getInvestorName() {
                return investorName;
            }

            public Long getLastSyncDateTime() {
                return lastSyncDateTime;
            }

            public List<SipDataBean> getSipData() {
                return sipData;
            }

            /* Dates come as "yyyy-MM-dd HH:mm:ss.S"; ceasedDate is "" while the SIP is not ceased. */
            public static class SipDataBean {

                /**
                 * Everything is a string, amounts included, so sipamount must be parsed before any
                 * arithmetic.
                 */
                private String schemeName, sipamount, clientFreq, debitDay, startDate, endDate, ceasedDate,
                        averageSIPAmount, foliono, manufactureriD, debitDate;

                public String getSchemeName() {
                    return schemeName;
                }

                public String getSipamount() {
                    return sipamount;
                }

                public String getClientFreq() {
                    return clientFreq;
                }

                public String getDebitDay() {
                    return debitDay;
                }

                public String getStartDate() {
                    return startDate;
                }

                public String getEndDate() {
                    return endDate;
                }

                public String getCeasedDate() {
                    return ceasedDate;
                }

                public String getAverageSIPAmount() {
                    return averageSIPAmount;
                }

                public String getFoliono() {
                    return foliono;
                }

                public String getManufactureriD() {
                    return manufactureriD;
                }

                public String getDebitDate() {
                    return debitDate;
                }
            }
        }

        /**
         * Same shape as ClientBean but without lastSyncDateTime, used for each familyData entry.
         */
        public static class FamilyDataBean {

            private Integer partyid;
            private String investorName;
            private List<SipDataBeanX> sipData;

            public Integer getPartyid() {
                return partyid;
            }

            public String getInvestorName() {
                return investorName;
            }

            public List<SipDataBeanX> getSipData() {
                return sipData;
            }

            /**
             * Inherits every SipDataBean field and getter and adds a party id.
             */
            public static class SipDataBeanX extends ClientBean.SipDataBean {

                /**
                 * A separate field from FamilyDataBean.partyid, filled from the partyid key inside
                 * each SIP entry.
                 */
                private Integer partyid;

                public Integer getPartyid() {
                    return partyid;
                }
            }
        }
    }
}
