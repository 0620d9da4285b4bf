/*
 * Completion callback that receives the outcome of an operation as one ErrorConst value.
 */
package com.galdarix.uhome.base.api;

public interface ResultCallback {
    void onResult(ErrorConst error);
}
