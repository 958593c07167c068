package com.prinerex.local.template;

/**
 * Stored as one pipe-separated "font" element with nine fields.
 */
public class FontItem {
	/** 字体的id*/
	public int fontId;
	/** 左右的位置*/
	public int posX;
	/** 上下的位置*/
	public int posY;
	/** 字的宽度 */
	public int width;
	/** 字体的缩放比例*/
	public float fontScale;
	/** 字体的颜色 */
	public int color;
	/** 间距*/
	public float spacing;
	/** 字符*/
	public String text;
	/** 字的样式*/
	public int style=0; 
}
