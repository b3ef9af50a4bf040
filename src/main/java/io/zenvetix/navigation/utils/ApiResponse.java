/*
 * Envelope of every routing server answer, read by Gson: the payload under "data" and, for an
 * error, the server's text under "message".
 */
package io.zenvetix.navigation.utils;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ApiResponse<T> {
    @SerializedName("data")
    private T data;

    @SerializedName("message")
    private String message;
}
