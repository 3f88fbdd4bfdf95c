/*
 * Gson target for the token call: status, reason code and a plain string responseObject, each null
 * when absent.
 */
package com.ixtetec.model.response;

public class GetTokenResponse {

    private String status, reasonCode, responseObject;

    public String getStatus() {
        return status;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getResponseObject() {
        return responseObject;
    }
}
