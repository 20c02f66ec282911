/*
 * Retrofit interface for one JSON POST to api/room/new; it sends fixed headers and returns an
 * ApiResponseJson.
 */
package org.linphone.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    @Headers({"Content-Type: application/json","instance_code: YOUR_INSTANCE_CODE","api_key: YOUR_API_KEY"})
    @POST("api/room/new")
    Call<ApiResponseJson> getApiJSON(
            @Body ApiRequestJson ApiRequestJson
    );
}
