/*
 * Holds one day's water temperature readings: the date string and a list of time/value pairs.
 * TemperatureData is an inner class, not a static one, so creating one requires an outer instance,
 * as in cd.new TemperatureData().
 */
package com.galdarix.uhome.waterheater.module.functions.model;

import java.util.ArrayList;

/**
 * 一天的水温记录
 */
public class CubicTemperatureDate {

	private String date;
	private ArrayList<TemperatureData> datas;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<TemperatureData> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<TemperatureData> datas) {
		this.datas = datas;
	}

	/**
	 * 一次水温读数，Gson解析：{"time":"HH:mm","data":"<整数℃>"}；补点时由界面按天创建（cd.new TemperatureData()）
	 */
	public class TemperatureData {
		private String time;
		private String data;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			// The reading is kept as text; callers parse it into a number themselves.
			this.data = data;
		}
	}
}
