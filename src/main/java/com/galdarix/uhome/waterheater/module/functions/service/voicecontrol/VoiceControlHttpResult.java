/*
 * Turns a voice-control reply into a VoiceControl model. The cmdId and groupCode come from the
 * "data" object, and the command key, value and description come from its nested "cmds" object.
 */
package com.galdarix.uhome.waterheater.module.functions.service.voicecontrol;

import android.util.Log;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

public class VoiceControlHttpResult extends BaseHttpResult {


    private VoiceControl mVoiceControl;


    public VoiceControlHttpResult(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null) {

            // Any missing key or wrong type throws, and the exception is caught. mVoiceControl may
            // then hold a partly filled object, because it is created and assigned before the
            // nested fields are read.
            try {
                JSONObject dataObj = jsonObject.getJSONObject("data");

                 mVoiceControl = new VoiceControl();
                mVoiceControl.setCmdId(dataObj.getString("cmdId"));
                mVoiceControl.setGroupCode(dataObj.getString("groupCode"));

                JSONObject cmdsObj = dataObj.getJSONObject("cmds");
                Log.i("HttpExecuter","cmds == "+cmdsObj.toString());
                String cmdkey = cmdsObj.getString("cmdCode");
                String cmdValue = cmdsObj.getString("cmdValue");
                String cmdDescription = cmdsObj.getString("description");


                mVoiceControl.setCmdKey(cmdkey);
                mVoiceControl.setCmdValue(cmdValue);
                mVoiceControl.setDescription(cmdDescription);

                // mVoiceControl already refers to this same object, so this call only assigns it
                // again.
                setVoiceControl(mVoiceControl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }



    public VoiceControl getVoiceControl() {
        return mVoiceControl;
    }

    public void setVoiceControl(VoiceControl voiceControl) {
        this.mVoiceControl = voiceControl;
    }
}
