/*
 * Loads a Typeface from a file path or an asset, choosing the route by manufacturer and SDK level.
 * When Build.MANUFACTURER is HUAWEI, one of several reflective loaders is picked for each API
 * range; all other devices use the public Typeface factories directly. Each reflective loader
 * builds a native font family and turns it into a native typeface through hidden Typeface methods.
 * It then wraps the resulting handle with the private Typeface(long) constructor, mostly through
 * newTypefaceFromPtr. The loaders catch their own exceptions and return null, and the public entry
 * points report that null through EventUploadUtils.
 */
package com.prinerex.common.widget.typefaceview;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import com.prinerex.common.utils.EventUploadUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 字体创建类
 */
class TypefaceCreater {

    /**
     * 根据路径加载本地文件
     */
    public static Typeface createFromFile(String path) {
        // Start time for the duration logged below; only loading from a file is timed, and
        // createFromAsset logs no duration.
        long startTime = System.currentTimeMillis();
        Typeface typeface;
        // The match ignores case, so HUAWEI and Huawei both take the reflective branch.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Routing by API level: 26 and up use createFromFileHi, 21 to 23 use
            // createFromFileLegacy, 24 and 25 use createFromFileNor, and anything below 21 falls
            // through to createFromFileNative. For example, SDK 24 fails the first two tests and
            // matches the third.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                typeface = createFromFileHi(path);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                typeface = createFromFileLegacy(path);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                typeface = createFromFileNor(path);
            } else {
                typeface = createFromFileNative(path);
            }
            // 华为情况下加载失败时上报
            if (typeface == null){
                // The value joins the SDK level and Build.PRODUCT with an underscore, so SDK 26
                // gives "26_" followed by the product name. The report is sent only on this
                // branch, never for other manufacturers.
                EventUploadUtils.uploadEventWithValue(EventUploadUtils.EventType.华为系统_APP换字_FromFile失败, Build.VERSION.SDK_INT + "_" + Build.PRODUCT);
            }
        } else {
            // Public API route; any exception it throws is not caught here and reaches the caller.
            typeface = Typeface.createFromFile(path);
        }
        long endTime = System.currentTimeMillis();
        Log.i("TypefaceCreater", ".........createTypefaceFromFile user time:" + (endTime - startTime) + "ms");
        return typeface;
    }

    /**
     * 加载asset文件
     */
    public static Typeface createFromAsset(AssetManager mgr, String path) {
        Typeface typeface;
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            // The asset routes split differently from the file ones: 26 and up use
            // createFromAssetHi, and 21 to 25 (above KITKAT_WATCH, which is 20) share
            // createFromAssetNor. Levels of 20 and below use createFromAssetNative.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                typeface = createFromAssetHi(mgr, path);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                typeface = createFromAssetNor(mgr, path);
            } else {
                typeface = createFromAssetNative(mgr, path);
            }
            // 华为情况下加载失败时上报
            if (typeface == null){
                EventUploadUtils.uploadEventWithValue(EventUploadUtils.EventType.华为系统_APP换字_FromAssert失败, Build.VERSION.SDK_INT + "_" + Build.PRODUCT);
            }
        } else {
            typeface = Typeface.createFromAsset(mgr, path);
        }
        return typeface;
    }

    // 4.4及其以下(华为)
    private static Typeface createFromAssetNative(AssetManager mgr, String path) {
        try {
            Log.i("TypefaceCreater", "createFromFile_Low....... ");
            // The hidden static nativeCreateFromAsset returns the native handle boxed as an
            // Object, and newInstance unboxes it into the long constructor argument. Any missing
            // member or failed call lands in the catch and yields null.
            Method nativeCreateFromAsset = Typeface.class.getDeclaredMethod("nativeCreateFromAsset", AssetManager.class, String.class);
            nativeCreateFromAsset.setAccessible(true);
            Object nativeTypeface = nativeCreateFromAsset.invoke(null, mgr, path);

            Constructor<Typeface> typefaceConstructor = Typeface.class.getDeclaredConstructor(long.class);
            typefaceConstructor.setAccessible(true);
            return typefaceConstructor.newInstance(nativeTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 8.0及以上(华为)
    private static Typeface createFromAssetHi(AssetManager mgr, String path) {
        // This check sits outside the try, so a null path throws to the caller instead of
        // returning null like the other failures. TypefaceManager already filters out null and
        // empty paths.
        if (path == null) {
            throw new NullPointerException();
        }
        try {
            Field sFallbackFonts = Typeface.class.getDeclaredField("sFallbackFonts");
            sFallbackFonts.setAccessible(true);
            Object sFallbackFontsObject = sFallbackFonts.get(null);
            // When the static fallback font list is null, loading stops and returns null before
            // any FontFamily is created.
            if (sFallbackFontsObject == null) {
                Log.e("TypefaceCreater", "createFromAssets_Hi Font not found, path:" + path);
                return null;
            }
            Class<?> fontFamilyClass = Class.forName("android.graphics.FontFamily");
            Object family = fontFamilyClass.newInstance();

            final Method[] fontFamilyMethods = fontFamilyClass.getDeclaredMethods();
            Method addFontFromAssetManager = null;
            // The method is matched by name only, so its parameter list need not be spelled out.
            // With no break, the last declared method of that name wins, and an argument list that
            // doesn't fit it makes invoke throw into the catch.
            for (Method fontFamilyMethod : fontFamilyMethods) {
                final String fontFamilyMethodName = fontFamilyMethod.getName();
                if ("addFontFromAssetManager".equals(fontFamilyMethodName)) {
                    addFontFromAssetManager = fontFamilyMethod;
                }
            }
            if (addFontFromAssetManager == null) {
                return null;
            }
            addFontFromAssetManager.setAccessible(true);
            // The eight arguments must line up with the found method's parameters. The Boolean
            // result is unboxed, so a null return would also end in the catch.
            boolean isAddSuccess = (Boolean) addFontFromAssetManager.invoke(family, mgr, path, 0, true, 0, -1, -1, null);
            Log.i("TypefaceCreater", "createFromAssets_Hi....... isAddSuccess:" + isAddSuccess);
            if (isAddSuccess) {
                // On success the family is marked to allow unsupported fonts and then frozen;
                // mNativePtr is read only after freeze has run.
                Method allowUnsupportedFont = fontFamilyClass.getDeclaredMethod("allowUnsupportedFont");
                allowUnsupportedFont.setAccessible(true);
                allowUnsupportedFont.invoke(family);

                Method freeze = fontFamilyClass.getDeclaredMethod("freeze");
                freeze.setAccessible(true);
                freeze.invoke(family);

                // The one-element array only feeds the log line below, whose length is always 1;
                // the native call takes the raw pointer instead.
                final Object familyArray = Array.newInstance(fontFamilyClass, 1);
                Array.set(familyArray, 0, family);
                Log.i("TypefaceCreater", "createFromAssets_Hi.........families length:" + ((Object[]) familyArray).length);

                Field mNativePtr = fontFamilyClass.getDeclaredField("mNativePtr");
                mNativePtr.setAccessible(true);
                final long ptr = (Long) mNativePtr.get(family);

                Method nativeCreateFromArray = Typeface.class.getDeclaredMethod("nativeCreateFromArray", long[].class, int.class, int.class);
                nativeCreateFromArray.setAccessible(true);
                // Passes the single family pointer with -1 and -1, then wraps the returned handle
                // via newTypefaceFromPtr.
                final long ni = (Long) nativeCreateFromArray.invoke(null, new long[]{ptr}, -1, -1);
                return newTypefaceFromPtr(ni);
            } else {
                // A failed add calls abortCreation on the family and then falls through to return
                // null.
                Method abortCreation = fontFamilyClass.getDeclaredMethod("abortCreation");
                abortCreation.setAccessible(true);
                abortCreation.invoke(family);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 5.0至7.1(华为)
    private static Typeface createFromAssetNor(AssetManager mgr, String path) {
        try {
            Class<?> fontFamilyClass = Class.forName("android.graphics.FontFamily");
            Object family = fontFamilyClass.newInstance();
            // Here the pointer is read right after construction, before any font is added, because
            // nAddFontFromAsset is static and works on the pointer rather than on the Java object.
            Field mNativePtr = fontFamilyClass.getDeclaredField("mNativePtr");
            mNativePtr.setAccessible(true);
            final long ptr = (Long) mNativePtr.get(family);

            final Method addFont = fontFamilyClass.getDeclaredMethod("nAddFontFromAsset", long.class, AssetManager.class, String.class);
            addFont.setAccessible(true);
            // This route has no abort step on failure; the method just returns null.
            boolean isAddSuccess = (Boolean) addFont.invoke(null , ptr, mgr, path);
            Log.i("TypefaceCreater", "createFromAssets_Nor....... isAddSuccess:" + isAddSuccess);
            if (isAddSuccess) {
                final Object familyArray = Array.newInstance(fontFamilyClass, 1);
                Array.set(familyArray, 0, family);
                Log.i("TypefaceCreater", "createFromAssets_Nor.........families length:" + ((Object[]) familyArray).length);

                final Method nativeCreateFromArray = Typeface.class.getDeclaredMethod("nativeCreateFromArray", long[].class);
                nativeCreateFromArray.setAccessible(true);
                // The long[] is wrapped in an Object[] so that it reaches invoke as the method's
                // one argument.
                final long ni = (Long) nativeCreateFromArray.invoke(null, new Object[]{new long[]{ptr}});
                // The handle is wrapped here directly rather than through newTypefaceFromPtr; any
                // exception still ends in the catch below and gives null.
                Constructor<Typeface> typefaceConstructor = Typeface.class.getDeclaredConstructor(long.class);
                typefaceConstructor.setAccessible(true);
                return typefaceConstructor.newInstance(ni);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 5.0以下(华为)
    private static Typeface createFromFileNative(String path) {
        try {
            Log.i("TypefaceCreater", "createFromFile_Low....... ");
            // File counterpart of createFromAssetNative: the handle from nativeCreateFromFile is
            // unboxed into the private long constructor.
            Method nativeCreateFromFile = Typeface.class.getDeclaredMethod("nativeCreateFromFile", String.class);
            nativeCreateFromFile.setAccessible(true);
            Object nativeTypeface = nativeCreateFromFile.invoke(null, path);

            Constructor<Typeface> typefaceConstructor = Typeface.class.getDeclaredConstructor(long.class);
            typefaceConstructor.setAccessible(true);
            return typefaceConstructor.newInstance(nativeTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 8.0及以上(华为)
    private static Typeface createFromFileHi(String path) {
        try {
            Field sFallbackFonts = Typeface.class.getDeclaredField("sFallbackFonts");
            sFallbackFonts.setAccessible(true);
            Object sFallbackFontsObject = sFallbackFonts.get(null);
            if (sFallbackFontsObject == null) {
                Log.e("TypefaceCreater", "createFromFile_Hi Font not found, path:" + path);
                return null;
            }
            Class<?> fontFamilyClass = Class.forName("android.graphics.FontFamily");
            Object family = fontFamilyClass.newInstance();

            // Same name lookup as in createFromAssetHi, here for addFont; the last declared method
            // named addFont is used.
            final Method[] fontFamilyMethods = fontFamilyClass.getDeclaredMethods();
            Method addFont = null;
            for (Method fontFamilyMethod : fontFamilyMethods) {
                final String fontFamilyMethodName = fontFamilyMethod.getName();
                if ("addFont".equals(fontFamilyMethodName)) {
                    addFont = fontFamilyMethod;
                }
            }
            if (addFont == null) {
                return null;
            }
            addFont.setAccessible(true);
            // Five arguments: the path followed by fixed values. A mismatch with the found method
            // throws into the catch and returns null.
            boolean isAddSuccess = (Boolean) addFont.invoke(family, path, 0, null, -1, -1);
            Log.i("TypefaceCreater", "createFromFile_Hi....... isAddSuccess:" + isAddSuccess);
            if (isAddSuccess) {
                Method allowUnsupportedFont = fontFamilyClass.getDeclaredMethod("allowUnsupportedFont");
                allowUnsupportedFont.setAccessible(true);
                allowUnsupportedFont.invoke(family);

                Method freeze = fontFamilyClass.getDeclaredMethod("freeze");
                freeze.setAccessible(true);
                freeze.invoke(family);

                // As in the asset version, the pointer is read only after allowUnsupportedFont and
                // freeze have run.
                Field mNativePtr = fontFamilyClass.getDeclaredField("mNativePtr");
                mNativePtr.setAccessible(true);
                final long ptr = (Long) mNativePtr.get(family);

                Method nativeCreateFromArray = Typeface.class.getDeclaredMethod("nativeCreateFromArray", long[].class, int.class, int.class);
                nativeCreateFromArray.setAccessible(true);
                final long ni = (Long) nativeCreateFromArray.invoke(null, new long[]{ptr}, -1, -1);

                return newTypefaceFromPtr(ni);
            } else {
                // A failed add aborts the family's creation, and the method returns null.
                Method abortCreation = fontFamilyClass.getDeclaredMethod("abortCreation");
                abortCreation.setAccessible(true);
                abortCreation.invoke(family);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 7.0、7.1(华为)
    private static Typeface createFromFileNor(String path) {
        try {
            Field sFallbackFonts = Typeface.class.getDeclaredField("sFallbackFonts");
            sFallbackFonts.setAccessible(true);
            Object sFallbackFontsObject = sFallbackFonts.get(null);
            if (sFallbackFontsObject == null) {
                Log.e("TypefaceCreater", "createFromFile_Nor_H.... Font not found, path:" + path);
                return null;
            }
            Class<?> fontFamilyClass = Class.forName("android.graphics.FontFamily");
            Object family = fontFamilyClass.newInstance();
            // Unlike the API 26 route, addFont is looked up by its exact (String, int) signature,
            // and no freeze or abort step follows.
            final Method addFont = fontFamilyClass.getDeclaredMethod("addFont", String.class, int.class);
            addFont.setAccessible(true);
            boolean isAddSuccess = (Boolean) addFont.invoke(family, path, 0);
            Log.i("TypefaceCreater", "createFromFile_Nor_H....... isAddSuccess:" + isAddSuccess);
            if (isAddSuccess) {
                Field mNativePtr = fontFamilyClass.getDeclaredField("mNativePtr");
                mNativePtr.setAccessible(true);
                final long ptr = (Long) mNativePtr.get(family);
                final Method nativeCreateFromArray = Typeface.class.getDeclaredMethod("nativeCreateFromArray", long[].class);
                nativeCreateFromArray.setAccessible(true);
                final long ni = (Long) nativeCreateFromArray.invoke(null, new Object[]{new long[]{ptr}});
                return newTypefaceFromPtr(ni);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 5.0至6.0(华为)
    private static Typeface createFromFileLegacy(String path) {
        try {
            Class<?> fontFamilyClass = Class.forName("android.graphics.FontFamily");

            // No FontFamily object is built here. nCreateFamily is called statically with null and
            // 0 to get a raw family pointer, and nAddFont then adds the file to it.
            final Method nCreateFamily = fontFamilyClass.getDeclaredMethod("nCreateFamily", String.class, int.class);
            nCreateFamily.setAccessible(true);
            final long ptr = (Long) nCreateFamily.invoke(null, null, 0);

            final Method nAddFont = fontFamilyClass.getDeclaredMethod("nAddFont", long.class, String.class);
            nAddFont.setAccessible(true);

            boolean isAddSuccess = (Boolean) nAddFont.invoke(null, ptr, path);
            if (isAddSuccess) {
                final Method nativeCreateFromArray = Typeface.class.getDeclaredMethod("nativeCreateFromArray", long[].class);
                nativeCreateFromArray.setAccessible(true);
                // The same pointer that was given to nAddFont goes into nativeCreateFromArray as a
                // one-element array.
                final long ni = (Long) nativeCreateFromArray.invoke(null, new Object[]{new long[]{ptr}});
                return newTypefaceFromPtr(ni);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a native typeface handle into a Typeface through the private long constructor. It
     * returns null if the constructor can't be found or throws, and callers pass that null on as
     * their own result.
     */
    private static Typeface newTypefaceFromPtr(final long ni) {
        try {
            Constructor<Typeface> typefaceConstructor = Typeface.class.getDeclaredConstructor(long.class);
            typefaceConstructor.setAccessible(true);
            return typefaceConstructor.newInstance(ni);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
