/*
 * Uploads a JSON array of events as a form POST, sending a token that is fetched from the server.
 * makeFasterRequest is the entry point. It fetches a token if none is held, then posts the batch.
 * On a 500 response it fetches a new token and posts once more, returning the last HTTP status or
 * -1. The token is kept in an instance field and reused across calls on the same object, and read
 * drains a stream into a UTF-8 string.
 */
package com.dorrotor.dzeventscollector;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class DZWebDataSync {

    // The server; the system property wm.base.url points the SDK at another one.
    static final String BASE_URL = System.getProperty("wm.base.url", "https://api.wealth.example/WMService/api/v1/");
    private static String tokenGetUrl=BASE_URL + "security/getToken/31009";
    /**
     * Null until generateToken succeeds; a failed fetch leaves the previous value in place.
     */
    private String token=null;

    /**
     * Reads only the first line of the response, parses it as a JSON object and URL-decodes its
     * responseObject value into the token; any error is printed and swallowed.
     */
    private void generateToken(){
        HttpURLConnection conn = null;
        try {
            URL url = new URL(tokenGetUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestProperty("appversion","1");
            conn.setRequestProperty("sourceSystemId","31009");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("GET");
            conn.connect();
            Log.d("GET_TOKEN","Get Token Response Code "+conn.getResponseCode());

            InputStream response = conn.getInputStream();

            BufferedReader streamReader = new BufferedReader(new InputStreamReader(response));
            String result=streamReader.readLine();
            streamReader.close();

            System.out.println(result);
            JSONObject jsonresult=new JSONObject(result);
            token= URLDecoder.decode(jsonresult.get("responseObject").toString(),"utf-8");

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception message : "+e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns the HTTP status, or -1 both for an empty array and for any exception, including text
     * that does not parse as a JSON array.
     */
    private int makeFasterRequestExec(String endpoint, String jsonObject, String dataTypeName, String version) throws IOException {

        // Empty batches are not sent.
        HttpURLConnection mRequestConnection = null;
        try {

            int statusCode = -1;
            URL destination = new URL(endpoint);
            if (new JSONArray(jsonObject).length() > 0) {
                // Only the data value is URL-encoded; dataTypeName and version are appended as
                // given, e.g. data=%5B...%5D&dataTypeName=x&version=1.
                String stringifiedJsonP = "data=" + URLEncoder.encode(jsonObject, "UTF-8") + "&" + "dataTypeName" + "=" + dataTypeName + "&" + "version" + "=" + version;
                mRequestConnection = (HttpURLConnection) destination.openConnection();
                mRequestConnection.setRequestProperty("sourceSystemId", "31009");
                mRequestConnection.setRequestProperty("tokenKey", token);
                mRequestConnection.setReadTimeout(10000);
                mRequestConnection.setConnectTimeout(15000);
                mRequestConnection.setDoInput(true);
                mRequestConnection.setDoOutput(true);
                mRequestConnection.setUseCaches(false);
                mRequestConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf8");
                mRequestConnection.setRequestMethod("POST");
                try (OutputStream os = mRequestConnection.getOutputStream()) {
                    // getOutputStream already opens the connection, so the later connect call adds
                    // nothing; getBytes uses the platform default charset.
                    os.write(stringifiedJsonP.getBytes());
                }
                mRequestConnection.connect();
                statusCode = mRequestConnection.getResponseCode();
            }
            return statusCode;
        }
        catch (Exception e){
            return -1;
        } finally {
            if (mRequestConnection != null) {
                mRequestConnection.disconnect();
            }
        }
    }

    public int makeFasterRequest(String endpoint, String jsonObject, String dataTypeName, String version) throws IOException {
        if(token==null)
            generateToken();

        int statusCode=makeFasterRequestExec(endpoint,jsonObject,dataTypeName,version);

        // A 500 triggers exactly one token refresh and one repost, and the second status is
        // returned whatever it is.
        if(statusCode==500){
            generateToken();
            statusCode=makeFasterRequestExec(endpoint,jsonObject,dataTypeName,version);
        }

        return statusCode;
    }

    /**
     * Copies 16 bytes at a time until end of stream, closes the stream, then decodes all collected
     * bytes together as UTF-8, so characters split across chunks still decode intact.
     */
    public String read(InputStream is) throws IOException {
        byte[] bytes = new byte[16];
        ByteArrayOutputStream finalData = new ByteArrayOutputStream();
        int i;

        while ((i = is.read(bytes)) != -1) {
            finalData.write(bytes, 0, i);
        }
        is.close();
        return finalData.toString("UTF-8");
    }
}
