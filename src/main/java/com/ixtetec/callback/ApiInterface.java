/*
 * Declares the Retrofit calls the app makes: one GET with a source system id in the path, and
 * three POSTs. Each POST sends a string map as the body along with content type, token, source
 * system, MAC address and app version headers. Each method returns an unstarted Call whose body is
 * converted into the named response class.
 */
package com.ixtetec.callback;

import com.ixtetec.model.response.APINotForSIP.SipStpResponse;
import com.ixtetec.model.response.GetTokenResponse;
import com.ixtetec.model.response.ProfileResponse;
import com.ixtetec.model.response.SipStpRptResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiInterface {

    /**
     * This is the only call without headers, and Retrofit URL-encodes the id into the path.
     */
    @GET("security/getToken/{sourceSystemId}")
    Call<GetTokenResponse> getUser(@Path("sourceSystemId") String sourceSystemId);

    @POST("client/profile")
    Call<ProfileResponse> profile(@Header("Content-Type") String contentType, @Header("tokenKey") String token,
                                  @Header("sourceSystemId") String sourceSystemId, @Header("macAddress") String macAddress,
                                  @Header("appversion") String appVersion, @Body HashMap<String, String> body);

    /**
     * Takes the same headers and body as profile, but its response class reads only the status.
     */
    @POST("report/getSipStpRpt")
    Call<SipStpRptResponse> getSipStpRpt(@Header("Content-Type") String contentType, @Header("tokenKey") String token,
                                         @Header("sourceSystemId") String sourceSystemId, @Header("macAddress") String macAddress,
                                         @Header("appversion") String appVersion, @Body HashMap<String, String> body);

    @POST("report/getSipStpResponse")
    Call<SipStpResponse> getSipStpResponse(@Header("Content-Type") String contentType, @Header("tokenKey") String token,
                                           @Header("sourceSystemId") String sourceSystemId, @Header("macAddress") String macAddress,
                                           @Header("appversion") String appVersion, @Body HashMap<String, String> body);
}
