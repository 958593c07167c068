/*
 * Stores a locally kept font library record entirely as strings, plus index constants INFO_DATE
 * through INFO_LAST_COPY_TIME that number eleven slots, with LENGHT_INFO_ARRAY as the array
 * length.
 */
package com.prinerex.bean;

/**
 * 
 * 类 <code>FontInfoLocal</code>字体库本地信息
 */
public class FontInfoLocal {
	public String user_name;
	public String pic_url_local;// 本地头像
	public String user_id;
	public String book_text;
	public String download_time;
	public String date;
	public String layout_type;
	public String brush_width;
	public String brush_type;
	public String brush_color;
	public String lastcopy_time;
	public String download_url;
	public String book_id;
	public String user_img_url_local;// 头像

	/**
	 * The indices run consecutively from 0 to 10, so LENGHT_INFO_ARRAY must stay one above the
	 * highest index; adding a slot means raising it too.
	 */
	public static final int INFO_DATE = 0;
	public static final int INFO_USER_NAME = 1;
	public static final int INFO_USER_ID = 2;
	public static final int INFO_BOOK_TEXT = 3;
	public static final int INFO_BRUSH_TYPE = 4;
	public static final int INFO_BRUSH_WIDTH = 5;
	public static final int INFO_BRUSH_COLOR = 6;
	public static final int INFO_LAYOUT_TYPE = 7;
	public static final int INFO_DOWNLOAD_URL = 8;
	public static final int INFO_DOWNLOAD_TIME = 9;
	public static final int INFO_LAST_COPY_TIME = 10;

	public static final int LENGHT_INFO_ARRAY = 11;

	/**
	 * Identity rests on download_time alone. hashCode and equals both use its text,
	 * so two null times count as equal.
	 */
	@Override
	public int hashCode() {
		return ("" + download_time).hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// The checks run in order (identity, null, then type) before the cast, so objects of
		// another type return false instead of throwing.
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (!(o instanceof FontInfoLocal))
			return false;
		FontInfoLocal o_info = (FontInfoLocal) o;
		return ("" + o_info.download_time).equals("" + download_time);
	}

}
