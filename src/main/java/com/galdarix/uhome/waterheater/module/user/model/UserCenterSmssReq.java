/*
 * Request holder for sending an SMS code to a phone number under a named scenario. Only the phone
 * number and scenario have accessors, so the captcha token and answer stay null.
 */
package com.galdarix.uhome.waterheater.module.user.model;

public class UserCenterSmssReq {
    private String phone_number;
    private String scenario;
    private String captcha_token;  //验证码token
    private String captcha_answer; //验证码值

    /**
     * The one-argument form fixes the scenario to registration; any other flow needs the
     * two-argument form.
     */
    public UserCenterSmssReq(String phone_number) {
        this.phone_number = phone_number;
        this.scenario = "registration";
    }

    public UserCenterSmssReq(String phone_number, String scenario) {
        this.phone_number = phone_number;
        this.scenario = scenario;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phone_number = phoneNumber;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }


}
