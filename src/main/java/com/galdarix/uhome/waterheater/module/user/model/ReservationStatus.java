/*
 * Holds six numbered reservation slots, each a pair of strings, taken from the nested subscribe
 * object of a JSON reply. The JSON constructor fills all twelve fields at once, while the no-arg
 * constructor leaves them null for filling through setters. GetReservationResp builds one per
 * reply and DeviceStatus carries one as its value, so the same shape serves both reading and
 * sending reservations.
 */
package com.galdarix.uhome.waterheater.module.user.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationStatus {
    /**
     * Slot n is the pair subscribeN and subscribestatusN; field names, accessor names and JSON
     * keys must stay in step, because the constructor maps each key to the field of the same name.
     */
    private String subscribe1;
    private String subscribestatus1;
    private String subscribe2;
    private String subscribestatus2;
    private String subscribe3;
    private String subscribestatus3;
    private String subscribe4;
    private String subscribestatus4;
    private String subscribe5;
    private String subscribestatus5;
    private String subscribe6;
    private String subscribestatus6;

    public String getSubscribe1() {
        return subscribe1;
    }

    public void setSubscribe1(String subscribe1) {
        this.subscribe1 = subscribe1;
    }

    public String getSubscribestatus1() {
        return subscribestatus1;
    }

    public void setSubscribestatus1(String subscribestatus1) {
        this.subscribestatus1 = subscribestatus1;
    }

    public String getSubscribe2() {
        return subscribe2;
    }

    public void setSubscribe2(String subscribe2) {
        this.subscribe2 = subscribe2;
    }

    public String getSubscribestatus2() {
        return subscribestatus2;
    }

    public void setSubscribestatus2(String subscribestatus2) {
        this.subscribestatus2 = subscribestatus2;
    }

    public String getSubscribe3() {
        return subscribe3;
    }

    public void setSubscribe3(String subscribe3) {
        this.subscribe3 = subscribe3;
    }

    public String getSubscribestatus3() {
        return subscribestatus3;
    }

    public void setSubscribestatus3(String subscribestatus3) {
        this.subscribestatus3 = subscribestatus3;
    }

    public String getSubscribe4() {
        return subscribe4;
    }

    public void setSubscribe4(String subscribe4) {
        this.subscribe4 = subscribe4;
    }

    public String getSubscribestatus4() {
        return subscribestatus4;
    }

    public void setSubscribestatus4(String subscribestatus4) {
        this.subscribestatus4 = subscribestatus4;
    }

    public String getSubscribe5() {
        return subscribe5;
    }

    public void setSubscribe5(String subscribe5) {
        this.subscribe5 = subscribe5;
    }

    public String getSubscribestatus5() {
        return subscribestatus5;
    }

    public void setSubscribestatus5(String subscribestatus5) {
        this.subscribestatus5 = subscribestatus5;
    }

    public String getSubscribe6() {
        return subscribe6;
    }

    public void setSubscribe6(String subscribe6) {
        this.subscribe6 = subscribe6;
    }

    public String getSubscribestatus6() {
        return subscribestatus6;
    }

    public void setSubscribestatus6(String subscribestatus6) {
        this.subscribestatus6 = subscribestatus6;
    }

    /**
     * getJSONObject throws JSONException when subscribe is absent or not an object, and it runs
     * before any field is set, so no object is built at all in that case and the caller decides
     * how to recover.
     */
    public ReservationStatus(JSONObject jsonObj) throws JSONException {
        JSONObject subscribeObj = jsonObj.getJSONObject("subscribe");

        // optString does not throw for a missing key and yields an empty string instead. For
        // example, a subscribe object holding only subscribe1 leaves the other eleven fields as
        // empty strings, and a numeric value such as 5 is stored as the text "5".
        subscribe1 = subscribeObj.optString("subscribe1");
        subscribestatus1 = subscribeObj.optString("subscribestatus1");
        subscribe2 = subscribeObj.optString("subscribe2");
        subscribestatus2 = subscribeObj.optString("subscribestatus2");
        subscribe3 = subscribeObj.optString("subscribe3");
        subscribestatus3 = subscribeObj.optString("subscribestatus3");
        subscribe4 = subscribeObj.optString("subscribe4");
        subscribestatus4 = subscribeObj.optString("subscribestatus4");
        subscribe5 = subscribeObj.optString("subscribe5");
        subscribestatus5 = subscribeObj.optString("subscribestatus5");
        subscribe6 = subscribeObj.optString("subscribe6");
        subscribestatus6 = subscribeObj.optString("subscribestatus6");
    }

    /**
     * Every field starts null here, unlike after parsing, where missing keys become empty strings.
     */
    public ReservationStatus() {
    }


    /**
     * Prints all twelve fields in slot order, so null shows fields never set and empty shows keys
     * absent from the JSON.
     */
    @Override
    public String toString() {
        return "ReservationStatus [subscribe1=" + subscribe1
                + ", subscribestatus1=" + subscribestatus1 + ", subscribe2="
                + subscribe2 + ", subscribestatus2=" + subscribestatus2
                + ", subscribe3=" + subscribe3 + ", subscribestatus3="
                + subscribestatus3 + ", subscribe4=" + subscribe4
                + ", subscribestatus4=" + subscribestatus4 + ", subscribe5="
                + subscribe5 + ", subscribestatus5=" + subscribestatus5
                + ", subscribe6=" + subscribe6 + ", subscribestatus6="
                + subscribestatus6 + "]";
    }
}
