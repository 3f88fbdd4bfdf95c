/*
 * Holds the signed-in client's session data in memory for the whole process: ids, token, user
 * name, access settings and a member-name map. Other code sets these and reads them back through
 * getInstance. Values last only as long as the process and start as zero, false or null.
 */
package com.ixtetec.application;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

public class OFAApplication extends Application {

    private static OFAApplication instance;
    private int partyId, contactId;
    private String strToken, strEmailId, clientDefaultEngin, strUserName, nameWithSalutation;
    private boolean contactHasIin, contactHasUcc;
    private String[] clientAllowedTxnAccess, clientAllowedPlatformEngin;
    /**
     * Final and shared, so every caller of getMemberNameHashMap reads and changes this same map.
     */
    private final HashMap<Integer, String> memberNameHashMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Android creates the Application and calls onCreate before any activity starts, so static
        // access from screens finds the instance set.
        instance = this;
    }

    public static OFAApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set the instance.
        return instance.getApplicationContext();
    }

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getStrToken() {
        return strToken;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }

    public void setStrEmailId(String strEmailId) {
        this.strEmailId = strEmailId;
    }

    public void setContactHasIin(boolean contactHasIin) {
        this.contactHasIin = contactHasIin;
    }

    public void setContactHasUcc(boolean contactHasUcc) {
        this.contactHasUcc = contactHasUcc;
    }

    public void setClientAllowedTxnAccess(String[] clientAllowedTxnAccess) {
        this.clientAllowedTxnAccess = clientAllowedTxnAccess;
    }

    public void setClientAllowedPlatformEngin(String[] clientAllowedPlatformEngin) {
        this.clientAllowedPlatformEngin = clientAllowedPlatformEngin;
    }

    public void setClientDefaultEngin(String clientDefaultEngin) {
        this.clientDefaultEngin = clientDefaultEngin;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public void setNameWithSalutation(String nameWithSalutation) {
        this.nameWithSalutation = nameWithSalutation;
    }

    public HashMap<Integer, String> getMemberNameHashMap() {
        return memberNameHashMap;
    }
}
