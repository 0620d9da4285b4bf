/*
 * Reply to setting a reservation; it adds nothing to BaseHttpResult and leaves all parsing to the
 * base constructor.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

public class SetReservationResp extends BaseHttpResult {
    public SetReservationResp(JSONObject jsonObj) {
        super(jsonObj);
    }
}
