package com.prinerex.commonlogic;

import com.prinerex.bean.RequestResponse;

/**
 * Description:分享回调
 */
public class ShareCallback {
	// 分享结果回调
	public void onShareComplete(boolean result, RequestResponse resp) {}
}
