/*
 * Three outcomes of an account request: success carrying a data object, or failure and HTTP error,
 * both carrying the common return code and info.
 */
package com.galdarix.uhome.account.api.interfaces;

import com.galdarix.uhome.account.model.RespCommonModel;

public interface IAccountListener {

    void onResponseSuccess(Object data);

    void onResponseFailed(RespCommonModel respCommonModel);

    void onHttpError(RespCommonModel respCommonModel);
}
