/*
 * Carries one action entry's title and drawable, filled either directly or by resolving string and
 * drawable resource ids through a Context when it is built, plus public display flags and an
 * integer type. The public fields and the getter/setter pairs read and write the same storage.
 */
package com.prinerex.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ActionItem implements Serializable {
	private static final long serialVersionUID = 1234567891L;

	public ActionItem(Drawable drawable, String title) {
		mDrawable = drawable;
		mTitle = title;
	}

	/**
	 * The Context is not kept; both the title and the drawable are resolved once, here, from the
	 * given ids.
	 */
	public ActionItem(Context context, int titleId, int drawableId) {
		mTitle = context.getResources().getString(titleId);
		mDrawable = context.getResources().getDrawable(drawableId);
	}
	
	public ActionItem(Context context,String title,int id){
		mTitle=title;
		mDrawable = context.getResources().getDrawable(id);
	}
	
	/**
	 * The url is stored only as text in drawableUrl; the drawable the item holds still comes from
	 * the local resource id.
	 */
	public ActionItem(Context context,String title,String url,int id){
		mTitle = title;
		drawableUrl = url;
		mDrawable = context.getResources().getDrawable(id);
	}

	public ActionItem(Context context,String title,Drawable drawable){
		mTitle=title;
		mDrawable=drawable;
	}

	public ActionItem(Context context,int titleId,Drawable drawable){
		mTitle=context.getResources().getString(titleId);
		mDrawable=drawable;
	}

	public Drawable mDrawable;
	public String mTitle;
	public Drawable mBackgroudDrawable;
	public boolean showRedPoint = false;
	public boolean mIsSelected = false;
	public int[] ids;
	public int id;
	public Drawable[] mDrawableChild;
	public String drawableUrl;
	
	private int type;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Drawable getmDrawable() {
		return mDrawable;
	}
	public void setmDrawable(Drawable mDrawable) {
		this.mDrawable = mDrawable;
	}
	/**
	 * Returns the String title typed as CharSequence, while setmTitle accepts only a String.
	 */
	public CharSequence getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public Drawable getmBackgroudDrawable() {
		return mBackgroudDrawable;
	}
	public void setmBackgroudDrawable(Drawable mBackgroudDrawable) {
		this.mBackgroudDrawable = mBackgroudDrawable;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
