/*
 * Keeps one process-wide store of per-week cubic temperature data, together with a date and a
 * current week index. getInstance creates the single instance on its first call. Callers then fill
 * the week list, choose week 0 or 1, and read days back through WeekData. release empties each
 * week's day list before emptying the week list, so day lists held elsewhere are emptied as well.
 */
package com.galdarix.uhome.waterheater.module.functions.service.cloudsmart;

import com.galdarix.uhome.waterheater.module.functions.model.CubicTemperatureDate;

import java.util.ArrayList;
import java.util.Date;

public class CubicDataCache {
    private Date mDate;
    private ArrayList<WeekData> mWeekCachedDatas = new ArrayList<>();
    /**
     * setCurrentWeekIndex accepts only 0 or 1.
     */
    private int currentWeekIndex = 0;
    static CubicDataCache instance;

    public int getCurrentWeekIndex() {
        return currentWeekIndex;
    }

    public void setCurrentWeekIndex(int currentWeekIndex) {
        // Any other value, for example 2 or -1, throws IllegalArgumentException and leaves the
        // stored index unchanged.
        if (currentWeekIndex != 1) {
            if (currentWeekIndex != 0) {
                throw new IllegalArgumentException("bad week index");
            }
        }
        this.currentWeekIndex = currentWeekIndex;
    }

    private CubicDataCache() {
    }

    public static CubicDataCache getInstance() {
        if (null == instance) {
            instance = new CubicDataCache();
        }
        return instance;
    }

    /**
     * Returns the live list, which is the same object that release clears.
     */
    public ArrayList<WeekData> getWeekCachedDatas() {
        return mWeekCachedDatas;
    }

    public void setWeekCachedDatas(ArrayList<WeekData> weekCachedDatas) {
        this.mWeekCachedDatas = weekCachedDatas;
    }

    /**
     * Inner lists are cleared first, so code still holding a WeekData's day list sees it empty.
     */
    public void release() {
        for (int i = 0; i < mWeekCachedDatas.size(); i++) {
            mWeekCachedDatas.get(i).getCubicTemperatureDates().clear();
        }
        mWeekCachedDatas.clear();
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
    }

    /**
     * One week's days, in the order they were added.
     */
    static public class WeekData {
        private ArrayList<CubicTemperatureDate> cubicTemperatureDates = new ArrayList<CubicTemperatureDate>();

        public ArrayList<CubicTemperatureDate> getCubicTemperatureDates() {
            return cubicTemperatureDates;
        }

        public void addCubicTemperatureDates(CubicTemperatureDate data) {
            // Null entries are dropped, so indices count only the days actually stored.
            if (data != null) {
                cubicTemperatureDates.add(data);
            }
        }

        public CubicTemperatureDate getWeekData(int dateIndex) {
            // Throws IndexOutOfBoundsException for an index outside the stored days.
            CubicTemperatureDate date = cubicTemperatureDates.get(dateIndex);
            return date;
        }
    }
}
