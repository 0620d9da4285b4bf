/*
 * Turns a device description XML into a WaterHeaterDevice. parse streams the document with an
 * XmlPullParser and fills a DeviceBaseInfo from the dev_info tags. Each tag inside state_list or
 * function_list goes to parseStateList or parseFunctionList, and the latter passes tags inside a
 * corrector to parseCorrector. The helpers build objects across calls through shared instance
 * fields, so each one relies on the opening tags of the current state, function or parameter
 * having been seen first. Finished states and functions are collected by name in stateMap and
 * functionMap, while parseDeviceBaseInfo reads only the device header from a stored file.
 */
package com.galdarix.uhome.waterheater.module.device.model;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.sdk.device.USDKDeviceManager;
import com.galdarix.uhome.waterheater.utils.XmlDownLoadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析攻略xml 数据
 */
public class XmlParseUtils {

    public static final String TAG = "XmlParseUtils";

    /**
     * Finished states keyed by state_name, filled when a state closes. It is never cleared, so a
     * second parse on the same instance adds to the first document's entries, and a repeated name
     * replaces the earlier state.
     */
    Map<String, DeviceState> stateMap = new HashMap<>();
    /**
     * Finished functions keyed by their name tag; like stateMap it outlives one parse call, and a
     * repeated name keeps the last function.
     */
    Map<String, Function> functionMap = new HashMap<>();
    /**
     * Header read from dev_info. It stays null until a dev_info tag opens, so a header field tag
     * before it throws a NullPointerException that ends parse with the error flag set.
     */
    DeviceBaseInfo baseInfo = null;
    /**
     * Function under construction between its start and end tags; it receives name, SDK support
     * and constraints, and parameterList on close.
     */
    Function function = null;

    /**
     * State under construction; the state_name, parameter and end-of-state handlers assume a state
     * tag created it.
     */
    private DeviceState deviceState = null;
    // parameter 的值有四种类型
    private Parameter mParameter = null;
    // 枚举型 参数对象
    private ParamEnumeration mParamEnumeration = null;
    /**
     * The three modifyResult fields hold the corrected copy built by parseCorrector for an
     * enumeration, sequence or time sequence, attached to the current value object as its
     * corrector result.
     */
    private ParamEnumeration modifyResultParamEnumeration = null;
    // 序列型参数对象
    private ParamSequence mParamSequence = null;
    private ParamSequence modifyResultParamSequence = null;
    // Switch型对象
    private ParamSwitch mParamSwitch = null;
    // 时间序列型对象
    private ParamTimeSequence mParamTimeSequence = null;
    private ParamTimeSequence modifyResultParamTimeSequence = null;
    // 参数 列表对象
    private List<Parameter> parameterList = null;

    /**
     * True between corrector start and end tags; while set, parseFunctionList forwards to
     * parseCorrector every tag it has not matched earlier in its checks.
     */
    private boolean isCorrector = false;
    // 约束条件 map, key-> 条件中的 func_name
    private Map<String, Condition> conditionMap = null;
    /**
     * Condition under construction, shared by the disable_trigger and corrector paths; func_name
     * and func_param_value write into whichever condition opened last.
     */
    private Condition condition = null;

    /**
     * Returns null only when a real device's XML still has to be downloaded. Otherwise it returns
     * a device even after a parse error, built from the states and functions finished before the
     * failure, with isDeviceStatusErr set. For a virtual device the bundled asset is read and
     * typeID is not used.
     */
    public WaterHeaterDevice parse(Context context, String typeID, USDKDeviceManager muSDKDeviceManager, boolean isVirtual) {
        XmlDownLoadUtils xmlDownLoadUtil = new XmlDownLoadUtils();
        InputStream inStream = null;
        boolean isErr = false;
        try {
            if (isVirtual) {
                // 虚拟设备 xml命名 固定为： E9.xml
                inStream = context.getAssets().open("E9.xml");
            } else {
                // When this reports true no stream is opened, so parse returns null below.
                boolean isNeedLoadXml = xmlDownLoadUtil.isNeedDownLoadXml(typeID);
                if (isNeedLoadXml) {
                    Log.d(TAG, "parse: is NeedDownLoadXml");
                } else {
                    Log.d(TAG, "parse: did not NeedDownLoadXml");
                    // The file comes from the app's private storage under the name getXmlName
                    // derives from typeID, opened through the application context rather than the
                    // passed context.
                    inStream = WaterHeaterApplication.getAppContext().openFileInput(xmlDownLoadUtil.getXmlName(typeID));
                }
            }
            if (inStream == null) {
                return null;
            }
            XmlPullParser pullParser = Xml.newPullParser();
            // The stream is decoded as UTF-8.
            pullParser.setInput(inStream, "UTF-8");
            int eventType = pullParser.getEventType();


            // Set on state_list or function_list start and cleared on their end; they decide which
            // helper receives nested tags.
            boolean isStateList = false;
            boolean isFunctionList = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and other non-tag events, which match nothing below and
                // pass untouched.
                String name = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Header tags are matched before the section flags, so a tag with one of
                        // these names is stored in baseInfo even inside state_list or
                        // function_list. Each nextText leaves the parser on that element's end
                        // tag, and the next() below steps past it, so end events of text-only
                        // elements are never dispatched.
                        if ("dev_info".equals(name)) {
                            baseInfo = new DeviceBaseInfo();
                        } else if ("type".equals(name)) {
                            baseInfo.setType(pullParser.nextText());
                        } else if ("sub_type".equals(name)) {
                            baseInfo.setSubType(pullParser.nextText());
                        } else if ("vendor".equals(name)) {
                            baseInfo.setVendor(pullParser.nextText());
                        } else if ("model".equals(name)) {
                            baseInfo.setModel(pullParser.nextText());
                        } else if ("type_id".equals(name)) {
                            baseInfo.setTypeId(pullParser.nextText());
                        } else if ("voice_control".equals(name)) {
                            baseInfo.setVoiceCcontrol(pullParser.nextText());
                        } else if ("batch_num".equals(name)) {
                            baseInfo.setBatchNum(pullParser.nextText());
                        } else if ("state_list".equals(name)) {
                            isStateList = true;
                        } else if ("function_list".equals(name)) {
                            isFunctionList = true;
                        } else if (isStateList) {
                            parseStateList(pullParser, eventType, name);
                        } else if (isFunctionList) {
                            parseFunctionList(pullParser, eventType, name);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Nothing happens on the dev_info end tag; the branch only keeps that name
                        // from being forwarded to a helper.
                        if ("dev_info".equals(name)) {
                        } else if ("state_list".equals(name)) {
                            isStateList = false;
                        } else if ("function_list".equals(name)) {
                            isFunctionList = false;
                        } else if (isStateList) {
                            parseStateList(pullParser, eventType, name);
                        } else if (isFunctionList) {
                            parseFunctionList(pullParser, eventType, name);
                        }
                }
                eventType = pullParser.next();
            }

        } catch (Exception e) {
            // Any exception escaping the loop, such as malformed XML or a header tag without
            // dev_info, stops parsing here; exceptions inside the helpers are caught there and
            // parsing goes on.
            Log.d("XmlParseUtils", "xml parse failed ! error infomation are blow");
            e.printStackTrace();
            isErr = true;
        }

        // Built even after an error so the caller gets the partial maps; isErr marks that case.
        WaterHeaterDevice waterDevice = new WaterHeaterDevice(baseInfo, stateMap, functionMap, muSDKDeviceManager);
        waterDevice.isDeviceStatusErr = isErr;
        return waterDevice;
    }

    /**
     * Handles one tag event inside state_list, building a DeviceState and its Parameter. Here the
     * type-specific value object is created when value_describe opens and attached to the
     * parameter only when it closes. Any exception, such as a non-numeric max, is printed and only
     * that event is skipped.
     */
    private void parseStateList(XmlPullParser parser, int eventType, String name) {
        try {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("state".equals(name)) {
                        deviceState = new DeviceState();
                    } else if ("state_name".equals(name)) {
                        deviceState.setStateName(parser.nextText());
                    } else if ("parameter".equals(name)) {
                        // A new Parameter replaces the previous one and reaches the state only on
                        // the parameter end tag.
                        mParameter = new Parameter();
                    } else if ("value_describe".equals(name)) {
                        // 获取属性值
                        if (Parameter.ENUMERATION.equals(parser.getAttributeValue(0))) {
                            // The first attribute of value_describe selects the kind. An unmatched
                            // value creates nothing and leaves the parameter's type as it was, so
                            // later max, min and step tags match no branch and are ignored.
                            mParamEnumeration = new ParamEnumeration();
                            mParameter.setParamType(Parameter.ENUMERATION);
                        } else if (Parameter.SWITCH.equals(parser.getAttributeValue(0))) {
                            mParamSwitch = new ParamSwitch();
                            mParameter.setParamType(Parameter.SWITCH);
                        } else if (Parameter.TIME_SEQUENCE.equals(parser.getAttributeValue(0))) {
                            mParamTimeSequence = new ParamTimeSequence();
                            mParameter.setParamType(Parameter.TIME_SEQUENCE);
                        } else if (Parameter.SEQUENCE.equals(parser.getAttributeValue(0))) {
                            mParamSequence = new ParamSequence();
                            mParameter.setParamType(Parameter.SEQUENCE);
                        }
                    } else if ("value_on".equals(name)) {

                    } else if ("value_off".equals(name)) {

                    } else if ("max".equals(name)) {
                        String maxStr = parser.nextText();
                        // Sequence bounds are parsed to int and stored twice, as current and
                        // original value; time sequences keep the raw text. For example a sequence
                        // max of 75 gives setMax(75) and setOriMax(75).
                        if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            mParamSequence.setMax(Integer.parseInt(maxStr));
                            mParamSequence.setOriMax(Integer.parseInt(maxStr));
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            mParamTimeSequence.setMax(maxStr);
                            mParamTimeSequence.setOriMax(maxStr);
                        }
                    } else if ("min".equals(name)) {
                        String minStr = parser.nextText();
                        if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            mParamSequence.setMin(Integer.parseInt(minStr));
                            mParamSequence.setOriMin(Integer.parseInt(minStr));
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            mParamTimeSequence.setMin(minStr);
                            mParamTimeSequence.setOriMin(minStr);
                        }
                    } else if ("step".equals(name)) {
                        String stepStr = parser.nextText();
                        if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            mParamSequence.setStep(Integer.parseInt(stepStr));
                            mParamSequence.setOriStep(Integer.parseInt(stepStr));
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            mParamTimeSequence.setStep(stepStr);
                            mParamTimeSequence.setOriStep(stepStr);
                        }
                    } else if ("size".equals(name)) {
                        // size and item_list assume an enumeration; otherwise they write into the
                        // last enumeration object created, or fail on null if none exists yet.
                        mParamEnumeration.setSize(Integer.parseInt(parser.nextText()));
                    } else if ("item_list".equals(name)) {
                        String str = parser.nextText();
                        if (str != null) {
                            // A comma list such as low,mid,high becomes three items, keeping any
                            // spaces around commas. Both lists are fixed-size views over the same
                            // array.
                            String[] items = str.split(",");
                            mParamEnumeration.setItemList(Arrays.asList(items));
                            mParamEnumeration.setOriItemList(Arrays.asList(items));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("state".equals(name)) {
                        if (deviceState != null) {
                            // The state is stored under its name as read, replacing any earlier
                            // state with that name.
                            stateMap.put(deviceState.getStateName(), deviceState);
                        }
                    } else if ("parameter".equals(name)) {
                        // The parameter is attached when its end tag arrives, after its value
                        // object was set at the value_describe end.
                        deviceState.setParameter(mParameter);
                    } else if ("value_describe".equals(name)) {
                        // The object chosen at value_describe start is attached here, by the type
                        // recorded then.
                        if (Parameter.ENUMERATION.equals(mParameter.getParamType())) {
                            mParameter.setParamEnumeration(mParamEnumeration);
                        } else if (Parameter.SWITCH.equals(mParameter.getParamType())) {
                            mParameter.setParamSwitch(mParamSwitch);
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            mParameter.setParamTimeSequence(mParamTimeSequence);
                        } else if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            mParameter.setParamSequence(mParamSequence);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isResult = false;

    /**
     * Handles one tag event inside function_list. Unlike the state path, value objects are
     * attached to the parameter as soon as value_describe opens, so later max, min and step writes
     * land in an object the parameter already holds. Parameters gather in parameterList and reach
     * the function when it closes, and the function then goes into functionMap.
     */
    private void parseFunctionList(XmlPullParser parser, int eventType, String name) {
        try {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("function".equals(name)) {
                        function = new Function();
                        // Each function starts unconstrained with a fresh parameter list;
                        // constraint_condition later turns the flag on.
                        function.setHasConstraint(false);
                        parameterList = new ArrayList<>();
                    } else if ("name".equals(name)) {
                        function.setFunctionName(parser.nextText());
                    } else if ("sdk_support".equals(name)) {
                        // The support flag is reset to false and the raw text kept; nothing in
                        // this method sets it to true.
                        function.setFunctionSupportSDK(false);
                        function.setFunctionSupportSDKStr(parser.nextText());
                    } else if ("parameter".equals(name)) {
                        mParameter = new Parameter();
                        // needCorrect starts false and is set only when a corrector holds a
                        // constraint_condition.
                        mParameter.setNeedCorrect(false);
                    } else if ("index".equals(name)) {
                        mParameter.setIndex(Integer.parseInt(parser.nextText()));
                    } else if ("corrector".equals(name)) {
                        // The corrector's first attribute is parsed as an int priority. From here
                        // until the corrector end tag, unmatched tags go to parseCorrector.
                        mParameter.setCorrectPriority(Integer.parseInt(parser.getAttributeValue(0)));
                        isCorrector = true;
                    } else if (isCorrector) {
                        parseCorrector(parser, eventType, name);
                    } else if ("disable_trigger".equals(name)) {
                        // disable_trigger opens a new condition map that is handed to the function
                        // when disable_trigger closes.
                        conditionMap = new HashMap<>();
                    } else if ("constraint_condition".equals(name)) {
                        function.setHasConstraint(true);
                        // The first attribute of constraint_condition is stored as the function's
                        // constraint relative value.
                        function.setConstraintRelative(parser.getAttributeValue(0));
                    } else if ("condition".equals(name)) {
                        condition = new Condition();
                    } else if ("func_name".equals(name)) {
                        condition.setFunc_param_name(parser.nextText());
                    } else if ("func_param_value".equals(name)) {
                        // The attribute is read before nextText because attributes are only
                        // available while the parser sits on the start tag; after nextText it is
                        // on the end tag.
                        condition.setIndex(Integer.parseInt(parser.getAttributeValue(0)));
                        condition.setFunc_param_value(parser.nextText());
                    } else if ("value_describe".equals(name)) {
                        // 获取属性值
                        if (Parameter.ENUMERATION.equals(parser.getAttributeValue(0))) {
                            // The value object is attached immediately, so later bound and item
                            // tags fill the object the parameter already holds.
                            mParamEnumeration = new ParamEnumeration();
                            mParameter.setParamType(Parameter.ENUMERATION);
                            mParameter.setParamEnumeration(mParamEnumeration);
                        } else if (Parameter.SWITCH.equals(parser.getAttributeValue(0))) {
                            mParamSwitch = new ParamSwitch();
                            mParameter.setParamType(Parameter.SWITCH);
                            mParameter.setParamSwitch(mParamSwitch);
                        } else if (Parameter.TIME_SEQUENCE.equals(parser.getAttributeValue(0))) {
                            mParamTimeSequence = new ParamTimeSequence();
                            mParameter.setParamType(Parameter.TIME_SEQUENCE);
                            mParameter.setParamTimeSequence(mParamTimeSequence);
                        } else if (Parameter.SEQUENCE.equals(parser.getAttributeValue(0))) {
                            mParamSequence = new ParamSequence();
                            mParameter.setParamType(Parameter.SEQUENCE);
                            mParameter.setParamSequence(mParamSequence);
                        }
                    } else if ("value_on".equals(name)) {
                    } else if ("value_off".equals(name)) {

                    } else if ("max".equals(name)) {
                        String maxStr = parser.nextText();
                        // Same bound handling as the state path: ints for sequences, text for time
                        // sequences, each stored as current and original value.
                        if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            mParamSequence.setMax(Integer.parseInt(maxStr));
                            mParamSequence.setOriMax(Integer.parseInt(maxStr));
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            mParamTimeSequence.setMax(maxStr);
                            mParamTimeSequence.setOriMax(maxStr);
                        }
                    } else if ("min".equals(name)) {
                        String minStr = parser.nextText();
                        if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            mParamSequence.setMin(Integer.parseInt(minStr));
                            mParamSequence.setOriMin(Integer.parseInt(minStr));
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            mParamTimeSequence.setMin(minStr);
                            mParamTimeSequence.setOriMin(minStr);
                        }
                    } else if ("step".equals(name)) {
                        String stepStr = parser.nextText();
                        if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            mParamSequence.setStep(Integer.parseInt(stepStr));
                            mParamSequence.setOriStep(Integer.parseInt(stepStr));
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            mParamTimeSequence.setStep(stepStr);
                            mParamTimeSequence.setOriStep(stepStr);
                        }
                    } else if ("size".equals(name)) {
                        mParamEnumeration.setSize(Integer.parseInt(parser.nextText()));
                    } else if ("item_list".equals(name)) {
                        String str = parser.nextText();
                        if (str != null) {
                            String[] items = str.split(",");
                            mParamEnumeration.setItemList(Arrays.asList(items));
                            mParamEnumeration.setOriItemList(Arrays.asList(items));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("function".equals(name)) {
                        // The collected list is attached, and the function is stored under its
                        // name, replacing any earlier function with that name.
                        function.setParameterList(parameterList);
                        functionMap.put(function.getFunctionName(), function);
                    } else if ("parameter".equals(name)) {
                        // Parameters are appended in document order; the index tag stored on each
                        // does not affect ordering here.
                        parameterList.add(mParameter);

                    } else if ("corrector".equals(name)) {
                        // This end check comes before the isCorrector branch, so the corrector end
                        // tag itself is not forwarded.
                        isCorrector = false;
                    } else if (isCorrector) {
                        parseCorrector(parser, eventType, name);
                    } else if ("value_describe".equals(name)) {

                    } else if ("disable_trigger".equals(name)) {
                        // conditionMap is shared with parseCorrector, which replaces it when a
                        // corrector's constraint_condition opens, so the map passed here is
                        // whichever was created last.
                        function.setConstraintList(conditionMap);
                    } else if ("condition".equals(name)) {
                        // Conditions are keyed by func_name on their end tag, so two conditions
                        // naming the same function keep only the last.
                        conditionMap.put(condition.getFunc_param_name(), condition);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析 状态约束
     */
    private void parseCorrector(XmlPullParser parser, int eventType, String name) {
        // Handles one tag event inside a corrector: a constraint_condition with its conditions,
        // and a result whose value_describe holds replacement bounds or items. The kind comes from
        // the parameter's already-parsed type, not from the tag's attribute, so the parameter's
        // own value_describe must come before the corrector. Otherwise the value object is null or
        // left from another parameter.
        try {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("constraint_condition".equals(name)) {
                        mParameter.setNeedCorrect(true);
                        mParameter.setCorrectorRelative(parser.getAttributeValue(0));
                        // A fresh map for the corrector's conditions, attached to the parameter
                        // when constraint_condition closes.
                        conditionMap = new HashMap<>();
                    } else if ("condition".equals(name)) {
                        condition = new Condition();
                    } else if ("func_name".equals(name)) {
                        condition.setFunc_param_name(parser.nextText());
                    } else if ("func_param_value".equals(name)) {
                        condition.setIndex(Integer.parseInt(parser.getAttributeValue(0)));
                        condition.setFunc_param_value(parser.nextText());
                    } else if ("result".equals(name)) {

                    } else if ("value_describe".equals(name)) {
                        if (Parameter.ENUMERATION.equals(mParameter.getParamType())) {
                            // Enumeration and sequence results are attached to the current value
                            // object at once and again at the end tag. Time sequence results are
                            // attached only at the end tag, and for a switch only mParamSwitch is
                            // replaced.
                            modifyResultParamEnumeration = new ParamEnumeration();
                            mParameter.setParamType(Parameter.ENUMERATION);
                            mParamEnumeration.setCorrectorResult(modifyResultParamEnumeration);
                        } else if (Parameter.SWITCH.equals(mParameter.getParamType())) {
                            mParamSwitch = new ParamSwitch();
                            mParameter.setParamType(Parameter.SWITCH);
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            modifyResultParamTimeSequence = new ParamTimeSequence();
                            mParameter.setParamType(Parameter.TIME_SEQUENCE);
                        } else if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            modifyResultParamSequence = new ParamSequence();
                            mParamSequence.setCorrectorResult(modifyResultParamSequence);
                            mParameter.setParamType(Parameter.SEQUENCE);
                        }
                    } else if ("value_on".equals(name)) {
                    } else if ("value_off".equals(name)) {
                    } else if ("max".equals(name)) {
                        // Corrected bounds set only current values, not originals; for example a
                        // sequence result max of 60 calls setMax(60) on the result object alone.
                        String maxStr = parser.nextText();
                        if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            modifyResultParamSequence.setMax(Integer.parseInt(maxStr));
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            modifyResultParamTimeSequence.setMax(maxStr);
                        }
                    } else if ("min".equals(name)) {
                        String minStr = parser.nextText();
                        if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            modifyResultParamSequence.setMin(Integer.parseInt(minStr));
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            modifyResultParamTimeSequence.setMin(minStr);
                        }
                    } else if ("step".equals(name)) {
                        String stepStr = parser.nextText();
                        if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            modifyResultParamSequence.setStep(Integer.parseInt(stepStr));
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            modifyResultParamTimeSequence.setStep(stepStr);
                        }
                    } else if ("size".equals(name)) {
                        // Enumeration results get size and item list but no original list.
                        modifyResultParamEnumeration.setSize(Integer.parseInt(parser.nextText()));
                    } else if ("item_list".equals(name)) {
                        String str = parser.nextText();
                        if (str != null) {
                            String[] items = str.split(",");
                            modifyResultParamEnumeration.setItemList(Arrays.asList(items));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("constraint_condition".equals(name)) {
                        // The corrector's conditions are stored on the parameter when
                        // constraint_condition closes.
                        mParameter.setCorrectorList(conditionMap);
                    } else if ("condition".equals(name)) {
                        conditionMap.put(condition.getFunc_param_name(), condition);
                    } else if ("result".equals(name)) {
                    } else if ("value_describe".equals(name)) {
                        // Reattaching here is what links time sequence results, which were not
                        // attached at start.
                        if (Parameter.ENUMERATION.equals(mParameter.getParamType())) {
                            mParamEnumeration.setCorrectorResult(modifyResultParamEnumeration);
                        } else if (Parameter.TIME_SEQUENCE.equals(mParameter.getParamType())) {
                            mParamTimeSequence.setCorrectorResult(modifyResultParamTimeSequence);
                        } else if (Parameter.SEQUENCE.equals(mParameter.getParamType())) {
                            mParamSequence.setCorrectorResult(modifyResultParamSequence);
                        }
                    }
                    break;
            }

        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }


    /**
     * 解析设备的基本信息，出错时返回已解析的部分
     */
    public DeviceBaseInfo parseDeviceBaseInfo(String xmlName) {
        // Reads only the dev_info header, from a file in private storage, scanning the whole
        // document; voice_control is not read. Returns null if the file cannot be opened or has no
        // dev_info. Otherwise it returns the fields set before any error.
        InputStream inStream = null;
        // This local shadows the field, so the call leaves the instance's baseInfo and parse's
        // state untouched.
        DeviceBaseInfo baseInfo = null;

        try {
            inStream = WaterHeaterApplication.getAppContext().openFileInput(xmlName);
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inStream, "UTF-8");
            int eventType = pullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("dev_info".equals(name)) {
                            baseInfo = new DeviceBaseInfo();
                        } else if ("type".equals(name)) {
                            // As in parse, a header tag before dev_info throws on the null
                            // baseInfo, ending the scan and returning null.
                            baseInfo.setType(pullParser.nextText());
                        } else if ("sub_type".equals(name)) {
                            baseInfo.setSubType(pullParser.nextText());
                        } else if ("vendor".equals(name)) {
                            baseInfo.setVendor(pullParser.nextText());
                        } else if ("model".equals(name)) {
                            baseInfo.setModel(pullParser.nextText());
                        } else if ("type_id".equals(name)) {
                            baseInfo.setTypeId(pullParser.nextText());
                        } else if ("batch_num".equals(name)) {
                            baseInfo.setBatchNum(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("dev_info".equals(name)) {
                        }
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether the scan finished or failed.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return baseInfo;
    }

}
