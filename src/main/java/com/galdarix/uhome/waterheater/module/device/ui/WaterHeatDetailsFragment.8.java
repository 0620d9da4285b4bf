package com.galdarix.uhome.waterheater.module.device.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import com.galdarix.uhome.waterheater.module.device.model.Function;
import com.galdarix.uhome.waterheater.module.device.model.ParamEnumeration;
import com.galdarix.uhome.waterheater.module.device.model.Parameter;
import com.galdarix.uhome.waterheater.module.device.model.WaterHeaterDevice;
import com.galdarix.uhome.waterheater.module.functions.ui.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment keeps device and function state in fields instead of taking it from arguments, and
 * this annotation silences the lint check that would otherwise flag that.
 */
@SuppressLint("ValidFragment")
public class WaterHeatDetailsFragment extends Fragment {

    private WaterHeaterDevice mWaterHeaterDevice;
    /**
     * This map is keyed by the function names the device reports. Every show method reads it
     * directly, so it must be filled before any of them run.
     */
    private Map<String, Function> mFunctionsMap;


    private ListView mOrderList;
    private SwitchButton mOnoffSwitch;
    private LinearLayout mWashTypes;
    private LinearLayout mWaterTempLine;



    private RadioButton mLife;
    private RadioButton mFast;
    private RadioButton mComfort;
    private RadioButton mYugang;
    private RadioButton mLinyu;
    private RadioButton mSingleMode;
    private RadioButton mFamilyMode;
    private RadioButton mDCompatibilization;

    private ImageView mInsulation;//保温
    private ImageView mEco;//Eco
    private ImageView mDynamicCapacityIncrease;//动态增容
    private ImageView mShutDown;//自动关机
    private ImageView mUpShift;//快速提档
    private ImageView mHealth;//健康抑菌
    private ImageView mNight;//动态夜电
    private ImageView mWisdomElectricity;//智慧用电
    private ImageView mStrengHotWater;//热水巡航加强
    private ImageView mIntelligentDetection;
    private ImageView mCleanCare;
    private ImageView mGatherSpeedHot;//聚能速热
    private ImageView mAnUltraSpeedHot;//超能速热
    private ImageView mHotWater;
    private ImageView mBacteriostatic;
    private ImageView mFireWallImageView;


    /**
     * This holds the last firewall state read from the second firewall parameter. It keeps its
     * default until the device first reports the firewall as ON.
     */
    private String mCurrentFireWallState = "正常";

    /**
     * 加载模式
     */
    private void showSceneMode(){
        // The "情景模式" entry must be present in the map, or this line throws. When its parameter
        // list is non-null, the list must also hold at least one entry.
        List<Parameter>list = mFunctionsMap.get("情景模式").getParameterList();
        if(list!=null) {
            // Only the first parameter is read. A non-enumeration type leaves every scene button
            // untouched.
            String paramType = list.get(0).getParamType();
            if (Parameter.ENUMERATION.equals(paramType)) {
                Parameter parameter = list.get(0);
                ParamEnumeration paramEnumeration = parameter.getParamEnumeration();
                String status = parameter.getCurrentValue();
                List<String> selecableItems = paramEnumeration.getItemList();
                List<String> allItems = paramEnumeration.getOriItemList();
                // allItems decides whether a button is shown at all. selecableItems decides
                // whether a shown button can be tapped. A mode can therefore be visible but
                // disabled.
                if(selecableItems!=null&&allItems!=null){
                    // The device reports no active scene, so every button is cleared. The blocks
                    // below then only check the one that matches the status.
                    if("非情景模式".equals(status)){
                        mLife.setChecked(false);
                        mFast.setChecked(false);
                        mComfort.setChecked(false);
                        mYugang.setChecked(false);
                        mLinyu.setChecked(false);
                        mSingleMode.setChecked(false);
                        mFamilyMode.setChecked(false);
                        mDCompatibilization.setChecked(false);
                    }
                    // Each block below follows the same pattern. A mode missing from allItems is
                    // hidden with GONE. A mode present but not selectable is disabled. The mode
                    // equal to the status is checked. A button is checked only while it is
                    // enabled.
                    if(allItems.contains("生活热水")){
                        mLife.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("生活热水")){
                            mLife.setEnabled(true);
                            if("生活热水".equals(status)){
                                mComfort.setChecked(true);
                                mComfort.setChecked(false);
                                mLife.setChecked(true);
                            }
                        }else{
                            mLife.setEnabled(false);
                        }
                    }else{
                        mLife.setVisibility(View.GONE);
                    }
                    if(allItems.contains("快速洗浴")){
                        mFast.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("快速洗浴")){
                            mFast.setEnabled(true);
                            if("快速洗浴".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mFast.setChecked(true);
                            }
                        }else{
                            mFast.setEnabled(false);
                        }
                    }else{
                        mFast.setVisibility(View.GONE);
                    }

                    if(allItems.contains("舒适洗浴")){
                        mComfort.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("舒适洗浴")){
                            mComfort.setEnabled(true);
                            if("舒适洗浴".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mComfort.setChecked(true);
                            }
                        }else{
                            mComfort.setEnabled(false);
                        }
                    }else{
                        mComfort.setVisibility(View.GONE);
                    }

                    if(allItems.contains("浴缸模式")){
                        mYugang.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("浴缸模式")){
                            mYugang.setEnabled(true);
                            if("浴缸模式".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mYugang.setChecked(true);
                            }
                        }else{
                            mYugang.setEnabled(false);
                        }
                    }else{
                        mYugang.setVisibility(View.GONE);
                    }

                    if(allItems.contains("淋浴模式")){
                        mLinyu.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("淋浴模式")){
                            mLinyu.setEnabled(true);
                            if("淋浴模式".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mLinyu.setChecked(true);
                            }
                        }else{
                            mLinyu.setEnabled(false);
                        }
                    }else{
                        mLinyu.setVisibility(View.GONE);
                    }

                    if(allItems.contains("单人浴")){
                        mSingleMode.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("单人浴")){
                            mSingleMode.setEnabled(true);
                            if("单人浴".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mSingleMode.setChecked(true);
                            }
                        }else{
                            mSingleMode.setEnabled(false);
                        }
                    }else{
                        mSingleMode.setVisibility(View.GONE);
                    }


                    if(allItems.contains("家庭浴")){
                        mFamilyMode.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("家庭浴")){
                            mFamilyMode.setEnabled(true);
                            if("家庭浴".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mFamilyMode.setChecked(true);
                            }
                        }else{
                            mFamilyMode.setEnabled(false);
                        }
                    }else{
                        mFamilyMode.setVisibility(View.GONE);
                    }


                    if(allItems.contains("D+增容")){
                        mDCompatibilization.setVisibility(View.VISIBLE);
                        if(selecableItems.contains("D+增容")){
                            mDCompatibilization.setEnabled(true);
                            if("D+增容".equals(status)){
                                mLife.setChecked(true);
                                mLife.setChecked(false);
                                mDCompatibilization.setChecked(true);
                            }
                        }else{
                            mDCompatibilization.setEnabled(false);
                        }
                    }else{
                        mDCompatibilization.setVisibility(View.GONE);
                    }

                }

            }
        }
    }

    /**
     * This hides the temperature row and the wash types, then shows only the order list.
     */
    private void showOrderWashList(){
        mWaterTempLine.setVisibility(View.GONE);
        mWashTypes.setVisibility(View.GONE);
        Log.d("WaterHeatDet", "show order 2");
        mOrderList.setVisibility(View.VISIBLE);
    }

    /**
     * Intelligent plug devices always keep the order list visible, so only other devices hide it
     * here.
     */
    private void hideOrderWashList() {
        mWaterTempLine.setVisibility(View.VISIBLE);
        mWashTypes.setVisibility(View.VISIBLE);
        if(!mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {
            Log.d("WaterHeatDet", "hide list 1");
            mOrderList.setVisibility(View.GONE);
        }
    }

    /**
     * The switch mirrors the device's order mode. Wash types stay visible in both branches.
     */
    private void showOrderWash(){
        boolean isChecked = mWaterHeaterDevice.getIsOrderMode();
        mOnoffSwitch.setChecked(isChecked);
        mWashTypes.setVisibility(View.VISIBLE);

        // For an intelligent plug device, the order list is shown even when order mode is off.
        if(isChecked||mWaterHeaterDevice.isCurrIntelligentPlugDevice()){
            mWaterTempLine.setVisibility(View.GONE);
            showOrdersListView();
            Log.d("WaterHeatDet", "show order 3");
            mOrderList.setVisibility(View.VISIBLE);

        }else{

            mWaterTempLine.setVisibility(View.VISIBLE);

            if(!mWaterHeaterDevice.isCurrIntelligentPlugDevice()) {
                Log.d("WaterHeatDet", "hide list 2");
                mOrderList.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Each known function is put in listOn when it is usable and its first parameter is "ON". It
     * goes in listOff when it is unusable or off. Functions missing from the map leave their icon
     * as it was. The order of the checks sets display priority, because only the first four
     * entries of listOn are shown.
     */
    private void showMoreFunctions() {

        ArrayList<ImageView> listOn = new ArrayList<ImageView>();
        ArrayList<ImageView> listOff = new ArrayList<ImageView>();
        if(mFunctionsMap.containsKey("中温保温")) {
            if (mFunctionsMap.get("中温保温").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("中温保温").getParameterList();
                // Every usable function is expected to carry at least one parameter. An empty list
                // throws here.
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mInsulation);
                } else {
                    listOff.add(mInsulation);
                }
            }else{//不可用
                listOff.add(mInsulation);
            }
        }

        if(mFunctionsMap.containsKey("热水巡航"))
        {
            if(mFunctionsMap.get("热水巡航").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("热水巡航").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mHotWater);
                }else{
                    listOff.add(mHotWater);
                }
            }else {//不可用
                listOff.add(mHotWater);
            }
        }
        if(mFunctionsMap.containsKey("ECO_SMART"))
        {
            if(mFunctionsMap.get("ECO_SMART").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("ECO_SMART").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mEco);
                }else{
                    listOff.add(mEco);
                }
            }else{//不可用
                listOff.add(mEco);
            }
        }
        if(mFunctionsMap.containsKey("动态增容"))
        {
            if(mFunctionsMap.get("动态增容").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("动态增容").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mDynamicCapacityIncrease);

                } else {
                    listOff.add(mDynamicCapacityIncrease);
                }
            }else{
                listOff.add(mDynamicCapacityIncrease);
            }
        }
        if(mFunctionsMap.containsKey("自动关机"))
        {
            if(mFunctionsMap.get("自动关机").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("自动关机").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mShutDown);
                }else{
                    listOff.add(mShutDown);
                }
            }else{//不可用
                listOff.add(mShutDown);
            }

        }
        if(mFunctionsMap.containsKey("快速提档"))
        {
            if(mFunctionsMap.get("快速提档").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("快速提档").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mUpShift);
                }else{
                    listOff.add(mUpShift);
                }
            }else{//不可用
                listOff.add(mUpShift);
            }
        }
        if(mFunctionsMap.containsKey("健康抑菌"))
        {
            if(mFunctionsMap.get("健康抑菌").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("健康抑菌").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mHealth);
                }else{
                    listOff.add(mHealth);
                }
            }else{
                listOff.add(mHealth);
            }

        }
        if(mFunctionsMap.containsKey("动态夜电"))
        {
            if(mFunctionsMap.get("动态夜电").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("动态夜电").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mNight);
                } else {
                    listOff.add(mNight);
                }
            }else{//不可用
                listOff.add(mNight);
            }
        }
        if(mFunctionsMap.containsKey("智慧用电"))
        {
            if(mFunctionsMap.get("智慧用电").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("智慧用电").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mWisdomElectricity);
                }else{
                    listOff.add(mWisdomElectricity);
                }
            }else{
                listOff.add(mWisdomElectricity);
            }
        }
        if(mFunctionsMap.containsKey("热水巡航加强版"))
        {
            if(mFunctionsMap.get("热水巡航加强版").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("热水巡航加强版").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mStrengHotWater);
                }else{
                    listOff.add(mStrengHotWater);
                }
            }else{
                listOff.add(mStrengHotWater);
            }
        }
        if(mFunctionsMap.containsKey("智能检测"))
        {
            // Intelligent detection is added to listOn whenever the function exists. Neither its
            // usability nor its value is checked.
            listOn.add(mIntelligentDetection);//肯定可用
        }
        // 健康抑菌, CleanCare and 抑菌 form one else-if chain. Only the first of them found in the map
        // is evaluated.
        if(mFunctionsMap.containsKey("健康抑菌")){
            if(mFunctionsMap.get("健康抑菌").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("健康抑菌").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mHealth);
                } else {
                    listOff.add(mHealth);
                }
            }else{
                listOff.add(mHealth);
            }
        }else if(mFunctionsMap.containsKey("CleanCare")) {
            if(mFunctionsMap.get("CleanCare").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("CleanCare").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mCleanCare);
                    // When order mode is off, an active CleanCare hides the temperature row and an
                    // inactive one restores it. This only works if the switch was already set by
                    // showOrderWash before this runs.
                    if (!mOnoffSwitch.isChecked()) {
                        mWaterTempLine.setVisibility(View.GONE);
                    }
                } else {
                    listOff.add(mCleanCare);
                    if (!mOnoffSwitch.isChecked()) {
                        mWaterTempLine.setVisibility(View.VISIBLE);
                    }
                }
            }else{//不可用
                listOff.add(mCleanCare);
            }
        }else if(mFunctionsMap.containsKey("抑菌"))
        {
            if(mFunctionsMap.get("抑菌").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("抑菌").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mBacteriostatic);
                    // This is the same temperature-row rule as for CleanCare, applied to 抑菌.
                    if (!mOnoffSwitch.isChecked()) {
                        mWaterTempLine.setVisibility(View.GONE);
                    }
                } else {
                    listOff.add(mBacteriostatic);
                    if (!mOnoffSwitch.isChecked()) {
                        mWaterTempLine.setVisibility(View.VISIBLE);
                    }
                }
            }else{//不可用
                listOff.add(mBacteriostatic);
            }
        }

        // 手动3D and 聚能速热 both drive mGatherSpeedHot, and 超能速热 drives its own icon. The else-if
        // chain picks the first of the three found in the map.
        if(mFunctionsMap.containsKey("手动3D"))
        {
            if(mFunctionsMap.get("手动3D").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("手动3D").getParameterList();
                Parameter parameter = list.get(0);
                if ("ON".equals(parameter.getCurrentValue())) {
                    listOn.add(mGatherSpeedHot);
                } else {
                    listOff.add(mGatherSpeedHot);
                }
            }else {//不可用
                listOff.add(mGatherSpeedHot);
            }
        }else if(mFunctionsMap.containsKey("聚能速热"))
        {
            if(mFunctionsMap.get("聚能速热").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("聚能速热").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mGatherSpeedHot);
                }else{
                    listOff.add(mGatherSpeedHot);
                }
            }else{//不可用
                listOff.add(mGatherSpeedHot);
            }
        }else if(mFunctionsMap.containsKey("超能速热"))
        {
            if(mFunctionsMap.get("超能速热").getCanUse()){
                List<Parameter> list = mFunctionsMap.get("超能速热").getParameterList();
                Parameter parameter = list.get(0);
                if("ON".equals(parameter.getCurrentValue())){
                    listOn.add(mAnUltraSpeedHot);
                }else{
                    listOff.add(mAnUltraSpeedHot);
                }
            }else{//不可用
                listOff.add(mAnUltraSpeedHot);
            }
        }

        if(mFunctionsMap.containsKey("防火墙"))
        {
            if(mFunctionsMap.get("防火墙").getCanUse()) {
                List<Parameter> list = mFunctionsMap.get("防火墙").getParameterList();
                Parameter parameter = list.get(0);
                // When the firewall is ON, a second parameter carrying its state is required. A
                // list with only one entry throws at list.get(1).
                Log.d("WaterHeatDet", "fire wall status = " + parameter.getCurrentValue());
                if ("ON".equals(parameter.getCurrentValue())) {
                    parameter = list.get(1);
                    mCurrentFireWallState = parameter.getCurrentValue();
                    // The state must be stored before setFireWallPerform is called, because that
                    // call reads mCurrentFireWallState.
                    setFireWallPerform();
                    listOn.add(mFireWallImageView);
                } else {
                    listOff.add(mFireWallImageView);
                }
            }else {
                listOff.add(mFireWallImageView);
            }
        }
        // The hot-water icon is hidden first. If it is itself in listOn and within the first four
        // entries, the loop below makes it visible again.
        if(listOn.size()>0){
            mHotWater.setVisibility(View.GONE);
            // At most four icons are turned on. For example, with six active functions, entries 0
            // to 3 become visible. Entries 4 and 5 keep whatever visibility they had before.
            if(listOn.size()>3){
                for(int i=0; i<4; i++){
                    listOn.get(i).setVisibility(View.VISIBLE);
                }
            }else{
                for(int i=0; i<listOn.size(); i++){
                    listOn.get(i).setVisibility(View.VISIBLE);
                }
            }
        }else{
            // When no function is on, INVISIBLE is used rather than GONE. The icon row then keeps
            // its space instead of collapsing.
            mHotWater.setVisibility(View.INVISIBLE);
        }
        // This loop runs after the visible pass. An icon that ends up in both lists is therefore
        // finally GONE.
        for(int i=0; i<listOff.size(); i++){
            listOff.get(i).setVisibility(View.GONE);
        }
    }


    /**
     * A single animation instance is shared by every blink start. It fades from fully opaque to
     * fully transparent.
     */
    final AlphaAnimation fireWallBlinkAnimation = new AlphaAnimation(1.0f, 0.0f);
    private void stopBlinkAnimation() {
        Log.d("WaterHeatDet", "stopBlinkAnimation");
        // Clearing the view's animation stops the infinite blink. Without this call, the blink
        // would keep running.
        mFireWallImageView.clearAnimation();
    }

    private void startBlinkAnimation() {
        Log.d("WaterHeatDet", "startBlinkAnimation");
        // One fade takes 1000 ms. REVERSE mode fades back in over another 1000 ms, so one full
        // blink lasts 2 seconds and then repeats forever.
        fireWallBlinkAnimation.setDuration(1000);
        fireWallBlinkAnimation.setRepeatCount(Animation.INFINITE);
        fireWallBlinkAnimation.setRepeatMode(Animation.REVERSE);
        mFireWallImageView.startAnimation(fireWallBlinkAnimation);
    }



}
