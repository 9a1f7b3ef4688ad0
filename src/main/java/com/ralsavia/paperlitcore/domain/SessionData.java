package com.ralsavia.paperlitcore.domain;

import android.content.Context;

import com.ralsavia.reader.util.JsonModel;

/**
 * The API session the auth call answers: {authToken, expiry (epoch milliseconds)}. One per process.
 */
public class SessionData extends JsonModel<SessionData> {

    private static SessionData instance;

    public static synchronized SessionData getInstance(Context context) {
        if (instance == null) {
            instance = new SessionData().fromJson("{}");
        }
        return instance;
    }

    public String getToken() {
        return getString("authToken");
    }

    public void setToken(String token) {
        put("authToken", token);
    }

    /**
     * 0 when no session was opened.
     */
    public long getExpiry() {
        Object expiry = getValue("expiry");
        return expiry instanceof Number ? ((Number) expiry).longValue() : 0L;
    }

    public void setExpiry(long expiry) {
        put("expiry", expiry);
    }
}
