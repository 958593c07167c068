/*
 * Carries one event's fields and builds a status line from state: each of the four states picks a
 * string resource and fills it with a dot-formatted date, the participant count, or nothing.
 */
package com.prinerex.bean;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.util.DateUtils;

public class EventInfo {

	public int acty_id; // 活动id
	public String acty_mark; // 活动标识
	public String acty_text; // 活动描述
	public String acty_rule; // 规则说明
	public int acty_count; // 参与数量

	public String pic_url; // 活动图片
	public String pic_prize; // 奖品图片
	public String startdate; // 开始时间
	public String enddate; // 结束时间
	public String sharetext;// 分享语句
	public int state; // 状态：0未开始，1进行中，2已结束，3已删除
	public String c_date; // 加入时间

	public static final int STATE_PRE = 0;
	public static final int STATE_ING = 1;
	public static final int STATE_AFTER = 2;
	public static final int STATE_DELETE = 3;

	/**
	 * The arguments must match each resource's placeholders: the not-started text takes the start
	 * date, the running text takes the end date and then acty_count, and the finished text takes
	 * acty_count only. Any state outside 0 to 3 returns an empty string.
	 */
	public String getTag() {
		switch (state) {
		case STATE_PRE:
			return String
					.format(FontApplication.getInstance().getResources()
							.getString(R.string.event_state_unstart),
							DateUtils.formatDotDate(startdate));
		case STATE_ING:
			return String.format(FontApplication.getInstance().getResources()
					.getString(R.string.event_state_started),
					DateUtils.formatDotDate(enddate), acty_count);
		case STATE_AFTER:
			return String.format(FontApplication.getInstance().getResources()
					.getString(R.string.event_state_finished), acty_count);
		case STATE_DELETE:
			return FontApplication.getInstance().getResources()
					.getString(R.string.event_state_deleted);
		}
		return "";

	}
}
