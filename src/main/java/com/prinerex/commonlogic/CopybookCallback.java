package com.prinerex.commonlogic;

import com.prinerex.bean.RequestResponse;

/**
 * Description:字帖相关比如删除，举报回调
 */
public class CopybookCallback {
	// 删除回调
	public void onDeleteComplete(boolean result, RequestResponse resp) {}
	// 举报临摹
	public void onReportCopyComplete(boolean result, RequestResponse resp) {}
	// 举报字贴
	public void onReportFontComplete(boolean result, RequestResponse resp) {}
}
