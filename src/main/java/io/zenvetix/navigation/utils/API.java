/*
 * Retrofit endpoint that fetches a route from a caller-supplied full URL.
 */
package io.zenvetix.navigation.utils;

import io.zenvetix.navigation.data.Route;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface API {
    @GET()
    Call<ApiResponse<Route>> route(@Url() String url);

}
