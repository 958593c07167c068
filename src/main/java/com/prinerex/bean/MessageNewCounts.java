/*
 * Holds counts as strings and turns six of them into ints through getters that read a missing or
 * empty value as zero; all_count has no such getter and is read directly.
 */
package com.prinerex.bean;

import android.text.TextUtils;

import com.prinerex.common.http.model.BaseModel;

public class MessageNewCounts extends BaseModel {
	public String all_count; // 通知数

	public String copycollect_news; // 我创建的文字被收藏数

	public String copycomment_news; // 我创建的文字被评论数

	public String friend_news; // 粉丝数

	public String copy_news; // 我创建的字总数

	public String collect_news; // 我收藏的文字总数

	public String message_news; // 消息数

	/**
	 * Each getter follows the same pattern: null or "" gives 0, text such as "3" parses to 3, and
	 * non-numeric text like "3a" or " 3" makes Integer.parseInt throw NumberFormatException.
	 */
	public int getCopycollectNews() {
		if (TextUtils.isEmpty(copycollect_news)) {
			return 0;
		} else {
			return Integer.parseInt(copycollect_news);
		}
	}

	public int getCopycommentNews() {
		if (TextUtils.isEmpty(copycomment_news)) {
			return 0;
		} else {
			return Integer.parseInt(copycomment_news);
		}
	}

	public int getFansNews() {
		if (TextUtils.isEmpty(friend_news)) {
			return 0;
		} else {
			return Integer.parseInt(friend_news);
		}
	}

	public int getCopyNews() {
		if (TextUtils.isEmpty(copy_news)) {
			return 0;
		} else {
			return Integer.parseInt(copy_news);
		}
	}

	public int getCollectNews() {
		if (TextUtils.isEmpty(collect_news)) {
			return 0;
		} else {
			return Integer.parseInt(collect_news);
		}
	}

	public int getMessageNew() {
		if (TextUtils.isEmpty(message_news)) {
			return 0;
		} else {
			return Integer.parseInt(message_news);
		}
	}
}
