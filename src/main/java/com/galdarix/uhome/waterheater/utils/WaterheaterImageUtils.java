/*
 * Holds static lookup tables that tell list screens how to draw each item, keyed by the item's
 * display text. init pairs each of sixteen fixed function names with a drawable resource id, a
 * widget kind ("RadioButton" or "Button") and a flag. It also maps three resource-localized "mine"
 * entries to a widget kind. The static block runs init when the class is first loaded, and reInit
 * runs it again. The getters only read the maps, and the type and image getters fall back to
 * defaults for unknown keys.
 */
package com.galdarix.uhome.waterheater.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 根据命令码获取 LisViewItem 的图片 和 复选框显示 和 类型
 *
 */

public class WaterheaterImageUtils {
    /**
     * listview 条目图片
     */
    private static HashMap<String, Integer> mItemImgs = new HashMap<String, Integer>();

    /**
     * listview 条目，每个条目的类型,有的显示 复选框按钮,有的显示开关按钮
     */
    private static HashMap<String, String> mListViewTypes = new HashMap<String, String>();
    /**
     * listview 条目，图片对应的复选框是否显示
     */
    private static HashMap<String, Boolean> mRadiobuttons = new HashMap<String, Boolean>();
    /**
     * 关于条目，条目类型
     */
    private static HashMap<String, String> mMineTypes = new HashMap<String, String>();
    /**
     * 所有条目名称
     */
    public static String[] mListviewContent;
    /**
     * Filled in init with the same sixteen names as mListviewContent, in the same order.
     */
    public static ArrayList<String> mMineContentList;
    public static String[] mMineContent;

    /**
     * Captured once at class load; init reads the localized mMineContent strings through it.
     */
    private static Context mContext = WaterHeaterApplication.getAppContext();

    static {
        // At class load the maps have just been created empty, so init always runs here.
        if ((mItemImgs.size() <= 0) || (mListViewTypes.size() <= 0) || (mRadiobuttons.size() <= 0)
                || (mMineTypes.size() <= 0)) {
            init();
        }
    }

    @SuppressLint("UseValueOf")
    private static void init() {
        // Clearing matters on reInit. The mMineTypes keys are localized strings, so without it
        // entries under the previous language's text would stay behind.
        mItemImgs.clear();
        mListViewTypes.clear();
        mRadiobuttons.clear();
        mMineTypes.clear();
        mListviewContent = new String[] { "中温保温", "热水巡航", "ECO_SMART",
                "快速提档", "自动关机", "健康抑菌", "动态夜电", "智慧用电", "热水巡航加强版",
                "智能检测", "CleanCare", "聚能速热", "抑菌", "超能速热", "动态增容", "防火墙" };
        mMineContentList = new ArrayList<>();
        for (int i = 0; i < mListviewContent.length; i++) {
            mMineContentList.add(mListviewContent[i]);
        }

        // Only these three strings come from resources; the sixteen list names above are fixed and
        // do not change with the language.
        mMineContent = new String[] { mContext.getResources().getString(R.string.notification), mContext.getResources().getString(R.string.machine_information),
                mContext.getResources().getString(R.string.app_version) };

        /** listview条目图片 */
        mItemImgs.put(mListviewContent[0], new Integer(R.drawable.ic_insulation));
        mItemImgs.put(mListviewContent[1], new Integer(R.drawable.ic_hot_water));
        mItemImgs.put(mListviewContent[2], new Integer(R.drawable.ic_eco));
        mItemImgs.put(mListviewContent[3], new Integer(R.drawable.ic_upshift));
        mItemImgs.put(mListviewContent[4], new Integer(R.drawable.ic_shutdown));
        mItemImgs.put(mListviewContent[5], new Integer(R.drawable.ic_health));
        mItemImgs.put(mListviewContent[6], new Integer(R.drawable.ic_night));
        // Entries 6, 7 and 8 share the same drawable.
        mItemImgs.put(mListviewContent[7], new Integer(R.drawable.ic_night));
        mItemImgs.put(mListviewContent[8], new Integer(R.drawable.ic_night));
        mItemImgs.put(mListviewContent[9], new Integer(R.drawable.ic_intelligent_detect_ash));
        mItemImgs.put(mListviewContent[10], new Integer(R.drawable.ic_clean_care));
        mItemImgs.put(mListviewContent[11], new Integer(R.drawable.ic_gather_speed_hot));
        mItemImgs.put(mListviewContent[12], new Integer(R.drawable.ic_bacteriostatic));
        mItemImgs.put(mListviewContent[13], new Integer(R.drawable.ic_an_ultra_speed_hot));
        mItemImgs.put(mListviewContent[14], new Integer(R.drawable.ic_dynamic_capacity_increase));
        mItemImgs.put(mListviewContent[15], new Integer(R.drawable.ic_firewall_normal));

        /** listview条目类型(RadioButton Button) */
        mListViewTypes.put(mListviewContent[0], "RadioButton");
        mListViewTypes.put(mListviewContent[1], "RadioButton");
        mListViewTypes.put(mListviewContent[2], "RadioButton");
        mListViewTypes.put(mListviewContent[3], "RadioButton");
        mListViewTypes.put(mListviewContent[4], "RadioButton");
        mListViewTypes.put(mListviewContent[5], "RadioButton");
        // Only entries 6, 7 and 9 are Button; every other list item is RadioButton.
        mListViewTypes.put(mListviewContent[6], "Button");
        mListViewTypes.put(mListviewContent[7], "Button");
        mListViewTypes.put(mListviewContent[8], "RadioButton");
        mListViewTypes.put(mListviewContent[9], "Button");
        mListViewTypes.put(mListviewContent[10], "RadioButton");
        mListViewTypes.put(mListviewContent[11], "RadioButton");
        mListViewTypes.put(mListviewContent[12], "RadioButton");
        mListViewTypes.put(mListviewContent[13], "RadioButton");
        mListViewTypes.put(mListviewContent[14], "RadioButton");
        mListViewTypes.put(mListviewContent[15], "RadioButton");
        /** listviewRadion是否可见 */
        mRadiobuttons.put(mListviewContent[0], true);
        mRadiobuttons.put(mListviewContent[1], true);
        mRadiobuttons.put(mListviewContent[2], true);
        mRadiobuttons.put(mListviewContent[3], true);
        mRadiobuttons.put(mListviewContent[4], true);
        mRadiobuttons.put(mListviewContent[5], true);
        mRadiobuttons.put(mListviewContent[6], true);
        mRadiobuttons.put(mListviewContent[7], true);
        mRadiobuttons.put(mListviewContent[8], true);
        mRadiobuttons.put(mListviewContent[9], true);
        mRadiobuttons.put(mListviewContent[10], true);
        mRadiobuttons.put(mListviewContent[11], true);
        mRadiobuttons.put(mListviewContent[12], true);
        mRadiobuttons.put(mListviewContent[13], true);
        mRadiobuttons.put(mListviewContent[14], true);
        mRadiobuttons.put(mListviewContent[15], true);

        /** 关于条目类型(RadioButton Button) */
        mMineTypes.put(mMineContent[0], "RadioButton");
        mMineTypes.put(mMineContent[1], "Button");
        mMineTypes.put(mMineContent[2], "Button");
    }

    /**
     * 根据命令码获取 控件类型
     */
    public static String getListViewItemType(String code) {
        String itemType = null;
        itemType = mListViewTypes.get(code);
        // A code not in the map, including null, is treated as "Button".
        if (itemType == null) {
            itemType = "Button";
        }
        return itemType;
    }

    /**
     * 根据命令码获取 关于界面控件类型
     */
    public static String getMineItemType(String code) {
        String itemType = null;
        itemType = mMineTypes.get(code);
        if (itemType == null) {
            itemType = "Button";
        }
        return itemType;
    }

    public static Drawable getWaterheaterItemImageBitmap(String code, Context context) {
        Drawable mDrawable = null;
        int drawableResId = 0;
        Log.i("mListviewItems", "code=" + code);
        Log.i("mListviewItems", "mItemImgs.get(code)=" + mItemImgs.get(code));
        Integer resourceId = mItemImgs.get(code);
        // A missing mapping yields 0, and 0 is replaced by ic_night, so every code gets some
        // drawable.
        drawableResId = resourceId == null ? 0 : resourceId.intValue();
        if (drawableResId == 0) {
            drawableResId = R.drawable.ic_night;
        }
        // The passed context, not mContext, supplies the resources, so its configuration decides
        // which drawable variant is loaded.
        mDrawable = context.getResources().getDrawable(drawableResId);
        return mDrawable;
    }

    public static Boolean getWaterheaterItemRadiobuttonFlags(String code, Context context) {
        boolean mRadiobuttonFlag = true;
        // Unlike the other getters, this one has no default, so the code must be one of the
        // sixteen list names. The context argument is not used.
        mRadiobuttonFlag = mRadiobuttons.get(code).booleanValue();
        return mRadiobuttonFlag;
    }

    /**
     * 多语言切换时，调用，方便刷新数据
     */
    public static void reInit() {
        // Rebuilds every table and re-reads the three localized strings, so it belongs after a
        // change of app language.
        init();
    }
}
