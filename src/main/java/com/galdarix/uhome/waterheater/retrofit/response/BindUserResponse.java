/*
 * Body type of the bind-device call; it adds no fields to BaseResponse.
 */
package com.galdarix.uhome.waterheater.retrofit.response;

import com.galdarix.uhome.waterheater.retrofit.callback.BaseResponse;

public class BindUserResponse extends BaseResponse {
}
