/*
 * Entry point for loading custom typefaces through an eagerly built singleton. Null or empty paths
 * return null; all other paths are handed to TypefaceCreater.
 */
package com.prinerex.common.widget.typefaceview;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * 字体管理器
 */
public class TypefaceManager {
    private static TypefaceManager sInstance = new TypefaceManager();

    public static TypefaceManager getInstance(){
        return sInstance;
    }

    /**
     * getTypeface returns this field, which neither create method writes; created typefaces go
     * only to the caller.
     */
    private Typeface typeface;

    @Nullable
    public Typeface getTypeface(){
        return typeface;
    }

    @Nullable
    public Typeface createFromFile(String path){
        if (TextUtils.isEmpty(path)){
            return null;
        }
        return TypefaceCreater.createFromFile(path);
    }

    @Nullable
    public Typeface createFromAsset(AssetManager mgr, String path){
        if (TextUtils.isEmpty(path)){
            return null;
        }
        return TypefaceCreater.createFromAsset(mgr, path);
    }
}
