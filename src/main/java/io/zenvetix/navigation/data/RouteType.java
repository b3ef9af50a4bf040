/*
 * Lists the route variants, which Gson matches against the same JSON strings.
 */
package io.zenvetix.navigation.data;

import com.google.gson.annotations.SerializedName;

public enum  RouteType {
    @SerializedName("Fastest")
    Fastest,
    @SerializedName("Shortest")
    Shortest,
    @SerializedName("Enhanced")
    Enhanced;
}
