/*
 * Stand-in for the org.zenvetix.android map SDK, which no registry serves: the SDK's entry point,
 * kept as one instance holding the API key it was started with.
 */
package org.zenvetix.android;

import android.content.Context;

public class ZenveTix {
    private static ZenveTix instance;
    private final Context context;
    private final String apiKey;

    private ZenveTix(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
    }

    public static synchronized ZenveTix getInstance(Context context, String apiKey) {
        if (instance == null || !apiKey.equals(instance.apiKey) || instance.context != context.getApplicationContext()) {
            instance = new ZenveTix(context, apiKey);
        }
        return instance;
    }

    public String getApiKey() {
        return apiKey;
    }
}
