/*
 * Two device filters that match on the device MAC: one against a single MAC, one against a set,
 * optionally inverted.
 */
package com.galdarix.uhome.waterheater.sdk.device;

import com.galdarix.uhome.usdk.api.uSDKDevice;

import java.util.Set;

/**
 * device search filter helper
 *
 */

public class DeviceSearchFilterHelper {

    public static class SpecialMacFilter implements DeviceSearchFilter {

        private String mSpecialMac;

        public SpecialMacFilter(String mac) {
            mSpecialMac = mac;
        }

        @Override
        public boolean accept(uSDKDevice device) {
            // Exact, case-sensitive string match; a device whose MAC is null is rejected.
            return mSpecialMac.equals(device.getDeviceMac());
        }
    }
    public static class RemoteMatchFilter implements DeviceSearchFilter {


        private Set<String> macSet;

        private boolean isReverse;

        public RemoteMatchFilter(Set<String> macSet, boolean isReverse) {
            this.macSet = macSet;
            this.isReverse = isReverse;
        }

        @Override
        public boolean accept(uSDKDevice device) {

            boolean accept = macSet.contains(device.getDeviceMac());

            // With isReverse, devices whose MAC is absent from the set are accepted instead; an
            // empty set then accepts every device.
            if (isReverse) return !accept;

            return accept;
        }
    }

}
