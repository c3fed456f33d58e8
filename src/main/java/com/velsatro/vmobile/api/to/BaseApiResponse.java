/*
 * Holds the success flag and error text shared by API answers, filled either from an org.json
 * object or by Gson through createByJson.
 */
package com.velsatro.vmobile.api.to;

import com.google.gson.Gson;

import org.json.JSONObject;

public class BaseApiResponse {

    private boolean success;
    private String error;

    public BaseApiResponse() {
    }

    public BaseApiResponse(JSONObject json) {
        // optBoolean gives false when the key is missing or is not a boolean.
        success = json.optBoolean("success");
        // With null as the fallback, a missing key leaves error null rather than empty.
        error = json.optString("error", null);
    }

    public static <T extends BaseApiResponse> T createByJson(String json, Class<T> type) {
        // Gson matches keys to field names as written, here "success" and "error" plus the
        // subclass's fields, and absent keys keep their defaults.
        return new Gson().fromJson(json, type);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
