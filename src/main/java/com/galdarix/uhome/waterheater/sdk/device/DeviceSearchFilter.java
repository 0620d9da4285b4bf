/*
 * Predicate deciding whether a found device passes a device search.
 */
package com.galdarix.uhome.waterheater.sdk.device;

import com.galdarix.uhome.usdk.api.uSDKDevice;

/**
 * device search filter
 *
 */
public interface DeviceSearchFilter {

    boolean accept(uSDKDevice device);

}
