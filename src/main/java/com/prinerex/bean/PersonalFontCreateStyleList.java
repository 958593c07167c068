/*
 * Wraps one list of style items behind a getter and setter that store and return the same list
 * reference, which is null until set.
 */
package com.prinerex.bean;

import java.util.ArrayList;

public class PersonalFontCreateStyleList {

	private ArrayList<PersonalFontCreateStyleItem> style;

	public ArrayList<PersonalFontCreateStyleItem> getStyleList() {
		return style;
	}

	public void setStyleList(
			ArrayList<PersonalFontCreateStyleItem> style) {
		this.style = style;
	}

}
