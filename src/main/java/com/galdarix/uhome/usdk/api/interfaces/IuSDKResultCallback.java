/*
 * Generic callback that reports either a typed success value or an error.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

public interface IuSDKResultCallback<T> {

    void onSuccess(T result);

    void onFail(uSDKErrorConst error);
}
