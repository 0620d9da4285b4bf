package com.galdarix.uhome.waterheater.module.functions.service.voicecontrol;

import android.util.Log;

import com.galdarix.uhome.waterheater.http.BaseHttpResult;

import org.json.JSONObject;

public class VoiceControlHttpResult extends BaseHttpResult {


    private VoiceControl mVoiceControl;


    public VoiceControlHttpResult(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null) {

            // Any missing key or wrong type aborts the rest; mVoiceControl may then be partly
            // filled with only the values set before the failure.
            try {
                JSONObject Obj1 = jsonObject.getJSONObject("data");

                 mVoiceControl = new VoiceControl();
                mVoiceControl.setCmdId(Obj1.getString("cmdId"));
                mVoiceControl.setGroupCode(Obj1.getString("groupCode"));

                // "cmds" is read as a single object, not an array, so only one command is taken.
                JSONObject obj2 = Obj1.getJSONObject("cmds");
                Log.i("HttpExecuter","cmds == "+obj2.toString());
                String cmdkey = obj2.getString("cmdCode");
                String cmdValue = obj2.getString("cmdValue");
                String cmdDescription = obj2.getString("description");


                mVoiceControl.setCmdKey(cmdkey);
                mVoiceControl.setCmdValue(cmdValue);
                mVoiceControl.setDescription(cmdDescription);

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
