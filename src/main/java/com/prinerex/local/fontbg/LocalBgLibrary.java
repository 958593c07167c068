package com.prinerex.local.fontbg;

import java.util.ArrayList;

/**
 * 单字帖图片库
 */
public class LocalBgLibrary {

	/**图片库名称*/
	public String name;
	/**图片数据*/
	public ArrayList<LocalBgPic> pictures;
}
