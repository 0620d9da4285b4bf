/*
 * Feedback entry mapped by OrmLite to table "question", keyed by queId, with an indexed userid
 * column for per-user queries; its natural order sorts a thread by time, then by numeric id.
 */
package com.galdarix.uhome.waterheater.module.functions.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 意见反馈的一条留言或回复：Gson从服务器解析，OrmLite按用户缓存在本地
 */
@DatabaseTable(tableName = "question")
public class Question implements Comparable<Question> {

	@DatabaseField(id = true)
	private String queId;
	@DatabaseField
	private String queType;// "1" 用户留言, "0" 回复
	@DatabaseField
	private String description;
	@DatabaseField
	private Date createTime;
	@DatabaseField(index = true)
	private String userid;// 本地字段，所属用户

	public String getQueId() {
		return queId;
	}

	public String getQueType() {
		return queType;
	}

	public String getDescription() {
		return description;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * 按时间先后排序，时间相同（或没有时间）时按编号
	 */
	@Override
	public int compareTo(Question another) {
		// Time decides only when both dates exist and differ; if either date is missing, both go
		// to the id comparison.
		if (createTime != null && another.createTime != null && !createTime.equals(another.createTime)) {
			return createTime.compareTo(another.createTime);
		}
		// Ids compare as numbers, e.g. "9" comes before "10", where string order would put "10"
		// first; a null or non-numeric id makes Long.valueOf throw NumberFormatException.
		return Long.valueOf(queId).compareTo(Long.valueOf(another.queId));
	}
}
