/*
 * OrmLite table "tip" keyed by tipId, which is its only mapped field.
 */
package com.galdarix.uhome.waterheater.module.functions.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 小贴士，Gson从服务器解析，OrmLite缓存在本地；界面不读取其字段
 */
@DatabaseTable(tableName = "tip")
public class Tip {

	@DatabaseField(id = true)
	private String tipId;
}
