package com.wellalix.mobile;

import android.content.Context;

final class PushTokenStore {
    static final String PREFS_NAME = "push_token";
    static final String KEY_TOKEN = "token";

    private PushTokenStore() {}

    /** Keeps the latest registration token; a newer one replaces it. */
    static void saveToken(Context context, String token) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_TOKEN, token)
            .apply();
    }
}
