/*
 * Folds Retrofit's onResponse and onFailure into a single onResult(success, body, error) callback.
 * A response counts as successful only with a 2xx status and a non-null body. Otherwise the error
 * body is read; when it parses as ApiResponse JSON, its message becomes the exception text, and if
 * not, a generic "Api Error" exception is sent. Transport failures pass the original throwable
 * with a null body.
 */
package io.zenvetix.navigation.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Optional;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetroCallback<T> implements Callback<T> {
    /**
     * Holds the latest raw response for getResponse; onFailure does not set it.
     */
    Response<T> response;

    public RetroCallback() {
    }
    
    public abstract void onResult(boolean isSuccessful, T response, Throwable t);
    
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        this.response = response;
        T body = response.body();
        boolean isSuccessful = response.isSuccessful() && body != null;
        if (isSuccessful) {
            onResult(true, body, null);
        } else {
            String messageError = "";
            try {
                // A null error body or a read failure is caught here, leaving the empty string,
                // which leads to the generic error.
                messageError = response.errorBody().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (messageError != null && !messageError.isEmpty()) {
                    ApiResponse<String> responseMessage = new Gson().fromJson(messageError, new TypeToken<ApiResponse<String>>() {
                    }.getType());
                    String errString = Optional.ofNullable(responseMessage).map(ApiResponse::getMessage).orElse(null);
                    onResult(false, body, new Exception(errString));
                } else {
                    onResult(false, body, new Exception("Api Error"));
                }
            } catch (Exception e) {
                onResult(false, body, new Exception("Api Error"));
            }
        }
    }
    
    @Override
    public void onFailure(Call<T> call, Throwable e) {
        onResult(false, null, e);
    }
    
    public Response<T> getResponse() {
        return response;
    }
}
