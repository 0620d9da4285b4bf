/*
 * Turns each Retrofit callback into exactly one call of onSuccess or onFail. Subclasses then only
 * see either the server's success reply or a failure as a code and message.
 */
package com.galdarix.uhome.waterheater.retrofit.callback;

import com.galdarix.uhome.waterheater.http.Err;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 把Retrofit的回调分成成功（retCode为"00000"）和失败（服务器错误码或网络错误）两种
 */
public abstract class BaseCallback<T extends BaseResponse> implements Callback<T> {

    protected abstract void onSuccess(T response);

    protected abstract void onFail(String code, String msg);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (body == null) {
            // 非2xx或没有响应体：用HTTP状态码
            onFail(String.valueOf(response.code()), response.message());
        } else if ("00000".equals(body.retCode)) {
            onSuccess(body);
        } else {
            // The body parsed but carries a server error code, which is passed on with the
            // server's own message.
            onFail(body.retCode, body.retInfo);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A network or conversion failure has no server code, so a fixed local code is used with
        // the exception message, which may be null.
        onFail(String.valueOf(Err.HTTP_OTHER_ERR), t.getMessage());
    }
}
