package com.galdarix.uhome.waterheater.retrofit.api;

/**
 * 所有请求的标识接口。
 */
public interface IRequest {
}
