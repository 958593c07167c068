/*
 * Holds one event row and produces two strings for it: a tag with the end date and participant
 * count, and a state label chosen with the state constants declared in EventInfo.
 */
package com.prinerex.bean;

import com.prinerex.FontApplication;
import com.prinerex.R;
import com.prinerex.util.DateUtils;

public class EventListItem {
	public int acty_id; // 活动id
	public String acty_mark; // 活动标识
	public String acty_text; // 活动描述
	public int state; // 状态：0未开始，1进行中，2已结束，3已删除
	public String acty_type;
	public String acty_rule; // 规则说明
	public int acty_count; // 参与量
	public String pic_url; // 活动静态图
	public String pic_prize; // 奖励图片
	public String startdate; // 开始时间
	public String enddate; // 结束时间
	public String c_date; // 最后修改时间

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	/**
	 * Formats regardless of state, so a not-started or deleted event still shows its end date and
	 * count.
	 */
	public String getTag() {
		return String
				.format(FontApplication.getInstance().getResources()
						.getString(R.string.event_endtime_inlist),
						DateUtils.formatDotDate(enddate), acty_count);
	}

	/**
	 * Reuses EventInfo's constants, so both classes read the same state codes; any unknown value
	 * falls through to the empty string.
	 */
	public String getEventState() {
		switch (state) {
		case EventInfo.STATE_PRE:
			return FontApplication.getInstance().getResources()
					.getString(R.string.event_statelabel_unstart);
		case EventInfo.STATE_ING:
			return FontApplication.getInstance().getResources()
					.getString(R.string.event_statelabel_in);
		case EventInfo.STATE_AFTER:
			return FontApplication.getInstance().getString(
					R.string.event_statelabel_finished);
		case EventInfo.STATE_DELETE:
			return FontApplication.getInstance().getResources()
					.getString(R.string.event_statelabel_deleted);
		default:
			break;
		}
		return "";
	}
}
