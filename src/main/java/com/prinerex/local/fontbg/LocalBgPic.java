package com.prinerex.local.fontbg;

/**
 * 单字帖图片
 */
public class LocalBgPic {

	/**完整路径*/
	public String path;
}
