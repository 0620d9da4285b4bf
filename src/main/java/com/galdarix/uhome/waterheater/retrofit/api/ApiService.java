package com.galdarix.uhome.waterheater.retrofit.api;

import com.galdarix.uhome.waterheater.retrofit.request.BindUserRequest;
import com.galdarix.uhome.waterheater.retrofit.response.BindUserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * Header name carrying the request signature for bindDevice.
     */
    String SIGN = "sign";
    /**
     * The host comes from the Retrofit base URL (the bind-service address in the settings).
     */
    @POST("/uds/v1/protected/bindDevice")
    Call<BindUserResponse> bindDevice(@Body BindUserRequest request, @Header(SIGN) String sign);

}
