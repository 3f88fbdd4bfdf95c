/*
 * Gson target for the getSipStpRpt call, reading only its status.
 */
package com.ixtetec.model.response;

public class SipStpRptResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}
