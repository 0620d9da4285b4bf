/*
 * Parses a reservation query reply: the base class takes the shared result fields, then the same
 * JSON object is handed to ReservationStatus for the slots.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReservationResp extends BaseHttpResult {
    private ReservationStatus status;

    public ReservationStatus getStatus() {
        return status;
    }

    public void setStatus(ReservationStatus status) {
        this.status = status;
    }

    public GetReservationResp(JSONObject jsonObj) {
        super(jsonObj);
        // A missing or non-object subscribe entry throws JSONException, which is printed here and
        // leaves status null, so callers of getStatus must handle null.
        try {
            status = new ReservationStatus(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
            status = null;
        }
    }

    public GetReservationResp() {
    }

    @Override
    public String toString() {
        return "GetReservationResp [status=" + status + "]";
    }


}
