/*
 * Describes one tab, holding its id, label, icon resource ids and the Fragment class it shows, and
 * builds that Fragment on first request. As a Parcelable it writes only id, name, iconNormal and
 * notifyChange, so an item rebuilt from a Parcel has iconSelected 0 and null fragmentClass and
 * fragment.
 */
package com.prinerex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

public class TabItemIndex implements Parcelable {

	public int id; // ID
	public String name = null;
	public int iconNormal; // 图标（正常状态）
	public int iconSelected; // 图标 （选中状态）
	public Fragment fragment = null; // 对应的Fragment
	public boolean notifyChange = false; // 数据是否已经改变过。
	public Class fragmentClass = null; // 用于显示的Fragment

	public static final Parcelable.Creator<TabItemIndex> CREATOR = new Parcelable.Creator<TabItemIndex>() {

		@Override
		public TabItemIndex createFromParcel(Parcel source) {
			return new TabItemIndex(source);
		}

		@Override
		public TabItemIndex[] newArray(int size) {
			return new TabItemIndex[size];
		}

	};

	public TabItemIndex(Parcel source) {
		id = source.readInt();
		name = source.readString();
		iconNormal = source.readInt();
		// Reads must follow writeToParcel's order exactly; notifyChange travels as an int, with 1
		// meaning true.
		notifyChange = source.readInt() == 1 ? true : false;
	}

	public TabItemIndex(int id, String name, int iconNormal, int iconSelected, Class fragmentClass) {
		this.fragmentClass = fragmentClass;
		this.iconNormal = iconNormal;
		this.iconSelected = iconSelected;
		this.name = name;
		this.id = id;
	}

	public Fragment createFragment() {

		if (fragment == null) {
			try {
				// Needs a public no-argument constructor on fragmentClass; on any failure the
				// stack trace is printed and fragment stays null, so the next call tries again.
				fragment = (Fragment) fragmentClass.getConstructor().newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fragment;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(iconNormal);
		dest.writeInt(notifyChange ? 1 : 0);
	}

}
