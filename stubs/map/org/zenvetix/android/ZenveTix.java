/*
 * Stand-in for the org.zenvetix.android map SDK, which no registry serves: the SDK's entry point,
 * kept as one instance holding the API key it was started with.
 */
package org.zenvetix.android;

import android.content.Context;

import java.util.Objects;

public class ZenveTix {
    private static ZenveTix instance;
    private final Context context;
    private final String apiKey;

    private ZenveTix(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
    }

    public static synchronized ZenveTix getInstance(Context context, String apiKey) {
        if (instance == null || instance.context != context.getApplicationContext() || !Objects.equals(apiKey, instance.apiKey)) {
            instance = new ZenveTix(context, apiKey);
        }
        return instance;
    }
}
