/*
 * OkHttp interceptor that rebuilds each request with headers chosen by the last segment of its URL
 * path. Per-endpoint tokens and extra headers are registered beforehand, keyed by that segment.
 * intercept looks both up, places the chosen token in Authorization, and always adds JSON
 * Content-Type and Accept headers. Subclasses supply the default token by overriding getUserToken,
 * which otherwise returns null.
 */
package io.zenvetix.navigation.utils;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HeaderInterceptor implements Interceptor {
    private final Map<String, Map<String, String>> customHeaderMap = new HashMap<>();
    private final Map<String, String> customAuthApis = new HashMap<>();
    private static final String AUTH = "Authorization";
    public void addCustomAuthApi(String apiName, String newToken) {
        customAuthApis.put(apiName, newToken);
    }

    public void addCustomHeader(String apiName, String headerName, String headerValue) {
        Map<String, String> header = customHeaderMap
                .computeIfAbsent(apiName, i -> new HashMap<>());
        header.put(headerName, headerValue);
    }


    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Request original = chain.request();
        String token   = getUserToken();
        Request.Builder request = original.newBuilder();
        // For path "/api/route" the split gives ["", "api", "route"], so "route" is the key. Path
        // "/" splits to an empty array because trailing empty strings are dropped, hence the
        // length check.
        String[] pathSegments = original.url().url().getPath().split("/");
        if (pathSegments.length > 0) {
            String lastPart = pathSegments[pathSegments.length - 1];
            // A token registered for this endpoint overrides the user token.
            var auth = customAuthApis.get(lastPart);
            if (auth != null) {
                token = auth;
            }
            Log.d("Last", lastPart);
            Log.d("fullUrl", original.url().url().getPath());
            Map<String, String> customHeaders = customHeaderMap.get(lastPart);
            if (customHeaders != null && !customHeaders.isEmpty()) {
                customHeaders.forEach(request::addHeader);
            }
        }
        if (token != null && token.length() > 0) {
            request.removeHeader(AUTH);
            request.addHeader(AUTH, token);
        }
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        return chain.proceed(request.build());
    }

    public String getUserToken() {
        return null;
    }
    
}
