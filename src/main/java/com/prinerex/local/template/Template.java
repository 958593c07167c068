/*
 * Holds one template's layout, transform values, inner box and its FontItem list.
 */
package com.prinerex.local.template;

import java.util.ArrayList;

public class Template {
	public int type ;
	public int layoutType ;
	public int fontCount;
	public float angle;		//旋转角度
	public float offsetX;	//水平偏移量
	public float offsetY;	//垂直偏移量
	public float scale;		//缩放量
	public int [] innerBox;
	public ArrayList<FontItem> fonts;
}
