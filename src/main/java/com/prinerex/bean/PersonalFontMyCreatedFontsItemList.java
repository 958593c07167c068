/*
 * Wraps a list of PersonalFontMyCreatedFontsItem in the package-private field zk, which is null
 * until setZk is called.
 */
package com.prinerex.bean;

import java.util.ArrayList;

public class PersonalFontMyCreatedFontsItemList {
	ArrayList<PersonalFontMyCreatedFontsItem> zk;

	public ArrayList<PersonalFontMyCreatedFontsItem> getZk() {
		return zk;
	}

	public void setZk(ArrayList<PersonalFontMyCreatedFontsItem> zk) {
		this.zk = zk;
	}
}
