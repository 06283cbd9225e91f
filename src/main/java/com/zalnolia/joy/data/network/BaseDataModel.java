/*
 * Base class for the data models that each pair with a BaseNetworkHandler subclass. Subclasses
 * assign networkHandler in their constructor. They then use the shared Gson and the two response
 * parsers to turn server JSON into entities and a result code. Both cancel and finalize stop the
 * handler's latest request.
 */
package com.zalnolia.joy.data.network;

import com.zalnolia.joy.AppConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDataModel {

    private Gson gson;
    protected BaseNetworkHandler networkHandler;


    /**
     * 构建Gson
     */
    protected Gson buildGson() {
        // Created once per model on first use and then reused. Only fields marked @Expose are
        // read, so entity fields without the annotation keep their defaults after parsing.
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gson = gsonBuilder.create();
        }
        return gson;
    }

    /**
     * 解析Response Code
     */
    protected int parseResponseCode(JSONObject response) {
        // A null response, or one whose code field is missing or not an int, yields
        // ERROR_CODE_FAILED, so callers treat it as a failure.
        int errorCode = AppConstants.ERROR_CODE_FAILED;
        if (response != null) {
            try {
                errorCode = response.getInt(AppConstants.PROPERTY_ERROR_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return errorCode;
    }

    /**
     * 解析Response Message
     */
    protected String parseResponseMessage(JSONObject response) {
        // Stays null when the response or its message field is missing.
        String message = null;
        if (response != null) {
            try {
                message = response.getString(AppConstants.PROPERTY_ERROR_MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * 取消网络请求
     */
    public void cancel() {
        if (networkHandler != null) {
            networkHandler.cancel();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs when the garbage collector reclaims the model, and super.finalize still runs if
        // cancel throws.
        try {
            cancel();
            networkHandler = null;
            gson = null;
        } finally {
            super.finalize();
        }
    }
}
