/*
 * Bitmap helpers built on a few private pieces. sampleSize and scale give the two-pass loaders
 * that keep decoded size near the target. tintBitmapWithAlpha and changeAlpha redraw through a
 * Paint onto a new ARGB_8888 bitmap. save writes a Bitmap in the given format and backs each
 * method that writes one, while albumDir and notifyAlbum place album copies and tell the media
 * scanner. composeBitmap joins the loader, a circular BitmapShader and text drawing into one
 * image, and loadBitmap(String) blocks on its HTTP call.
 */
package com.prinerex.util;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.prinerex.R;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Decoding, tinting, composing and saving of bitmaps. Decoders and savers return null or false
 * instead of throwing.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Decodes the file with a sample size for the target and scales it to exactly width x height.
     */
    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        // An empty path or a non-positive size gives null before any decoding.
        if (TextUtils.isEmpty(path) || width <= 0 || height <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // With recycleSource true the sampled intermediate is freed once a differently sized copy
        // exists; a failed decode passes through as null.
        return scale(BitmapFactory.decodeFile(path, options), width, height, true);
    }

    /**
     * Same two-pass decode as the path version, reading from the application's resources.
     */
    public static Bitmap loadScaledBitmap(int resId, int width, int height) {
        if (width <= 0 || height <= 0) return null;
        Resources resources = QsHelper.getApplication().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return scale(BitmapFactory.decodeResource(resources, resId, options), width, height, true);
    }

    public static Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(QsHelper.getApplication().getResources(), resId);
    }

    /**
     * Blocking download of an image.
     */
    public static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) return null;
        // try-with-resources closes the response, and with it the body stream, on every exit,
        // including after decodeStream.
        try (Response response = QsHelper.getHttpHelper().getHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception e) {
            L.e(TAG, "loadBitmap failed:" + url + "  " + e);
            return null;
        }
    }

    /**
     * Scales to a size x size square without keeping aspect ratio, and leaves the source bitmap
     * alive.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        return scale(bitmap, size, size, false);
    }

    /**
     * A picture used as a page background: scaled down to the screen width when wider.
     */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int screenWidth = DisplayUtils.getScreenWidth();
        if (screenWidth <= 0 || bitmap.getWidth() <= screenWidth) return bitmap;
        // Keeps the aspect ratio with integer maths: 2000 x 1000 on a 1080-wide screen gives 1080
        // x 540.
        return scale(bitmap, screenWidth, bitmap.getHeight() * screenWidth / bitmap.getWidth(), false);
    }

    /**
     * The bitmap after a JPEG round trip at the given quality.
     */
    public static Bitmap compress(Bitmap bitmap, int quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Decoding the JPEG bytes back gives a bitmap showing the compression loss of that
        // quality; the input is not changed.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * Every pixel takes the colour, keeping its own alpha.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        return tintBitmapWithAlpha(bitmap, color, 255);
    }

    /**
     * Every pixel takes the colour; its own alpha is scaled by alpha / 255.
     */
    public static Bitmap tintBitmapWithAlpha(Bitmap bitmap, int color, int alpha) {
        if (bitmap == null) return null;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the colour only where the source has coverage, so the source alpha decides
        // the shape; OR-ing 0xFF000000 drops any alpha in the colour itself.
        paint.setColorFilter(new PorterDuffColorFilter(color | 0xFF000000, PorterDuff.Mode.SRC_IN));
        // Paint alpha scales the result: 128 roughly halves each pixel's own alpha.
        paint.setAlpha(alpha);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Copies the bitmap onto a new ARGB_8888 bitmap with every pixel's alpha scaled by alpha /
     * 255, colours unchanged.
     */
    public static Bitmap changeAlpha(Bitmap bitmap, int alpha) {
        if (bitmap == null) return null;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static Bitmap getColoredBitmap(Resources resources, int resId, int color) {
        return tintBitmap(BitmapFactory.decodeResource(resources, resId), color);
    }

    /**
     * Writes src tinted with color and alpha to dest as PNG.
     */
    public static boolean applyTint(File src, File dest, int color, int alpha) {
        Bitmap source = BitmapFactory.decodeFile(src.getAbsolutePath());
        if (source == null) return false;
        // The decoded source is freed after saving; a missing or unreadable src gives false before
        // anything is written.
        boolean saved = savePng(tintBitmapWithAlpha(source, color, alpha), dest.getAbsolutePath(), 100);
        source.recycle();
        return saved;
    }

    /**
     * The share picture: the written picture over a footer with the round avatar, the
     * certification mark when certified, and the user name in the brush colour.
     */
    public static Bitmap composeBitmap(File picture, File avatar, String userName, String brushColor, boolean certified) {
        Bitmap pic = BitmapFactory.decodeFile(picture.getAbsolutePath());
        if (pic == null) return null;
        int width = pic.getWidth();
        // Footer and avatar sizes follow the picture width: 600 wide gives footer 100, padding 16,
        // avatarSize 68, with the avatar starting 16 below the picture.
        int footer = width / 6;
        Bitmap result = Bitmap.createBitmap(width, pic.getHeight() + footer, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(pic, 0, 0, null);

        int padding = footer / 6;
        int avatarSize = footer - padding * 2;
        int top = pic.getHeight() + padding;
        Bitmap head = loadScaledBitmap(avatar.getAbsolutePath(), avatarSize, avatarSize);
        if (head != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(head, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.save();
            // A BitmapShader samples in local coordinates, so translating the canvas moves the
            // avatar image together with the circle; save and restore undo the move for later
            // drawing.
            canvas.translate(padding, top);
            canvas.drawCircle(avatarSize / 2f, avatarSize / 2f, avatarSize / 2f, paint);
            canvas.restore();
        }
        if (certified) {
            // The mark is a third of the avatar size, placed at the avatar's bottom-right corner.
            Bitmap mark = loadScaledBitmap(UserConfig.getHeaderFrame(), avatarSize / 3, avatarSize / 3);
            if (mark != null) canvas.drawBitmap(mark, padding + avatarSize - mark.getWidth(), top + avatarSize - mark.getHeight(), null);
        }
        if (!TextUtils.isEmpty(userName)) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(avatarSize * 0.4f);
            textPaint.setColor(parseColor(brushColor));
            Rect bounds = new Rect();
            textPaint.getTextBounds(userName, 0, userName.length(), bounds);
            // Text starts one padding right of the avatar; the baseline at top + (avatarSize +
            // textHeight) / 2 roughly centres it on the avatar.
            canvas.drawText(userName, padding * 2 + avatarSize, top + (avatarSize + bounds.height()) / 2f, textPaint);
        }
        // The picture has been drawn into result, so it can be freed; result is the caller's to
        // keep.
        pic.recycle();
        return result;
    }

    /**
     * Saves as PNG when the path ends with ".png", else as JPEG.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        // Lower-casing lets ".PNG" count as PNG too; a null path reaches save as JPEG and returns
        // false there.
        boolean png = path != null && path.toLowerCase().endsWith(".png");
        return save(bitmap, path, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * A null path saves the picture into the album (DCIM/Camera) and tells the user.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (path != null) return saveBitmap(bitmap, path, 100);
        // The millisecond timestamp names the file so each save gets its own album entry.
        File file = new File(albumDir(), System.currentTimeMillis() + ".jpg");
        boolean saved = save(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 100);
        // The media scanner is told only after a successful write, and the toast is always shown
        // for this case.
        if (saved) notifyAlbum(file, true);
        return saved;
    }

    public static boolean saveJpeg(Bitmap bitmap, String path, int quality) {
        return save(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
    }

    public static boolean savePng(Bitmap bitmap, String path, int quality) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG, quality);
    }

    /**
     * Copies an image file into the album (DCIM/Camera).
     */
    public static boolean saveToAlbum(String filePath, boolean showToast) {
        // Only an existing regular file is copied; the copy is named timestamp_originalName so it
        // does not overwrite earlier copies.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) return false;
        String name = new File(filePath).getName();
        File target = new File(albumDir(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = new FileInputStream(filePath); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        } catch (Exception e) {
            L.e(TAG, "saveToAlbum failed:" + filePath + "  " + e);
            return false;
        }
        // Reached only when the copy finished without an exception.
        notifyAlbum(target, showToast);
        return true;
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created first so FileOutputStream can open the file.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The result is whatever compress reports; a write error is logged and gives false.
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            L.e(TAG, "save failed:" + path + "  " + e);
            return false;
        }
    }

    private static File albumDir() {
        // Resolves to DCIM/Camera on the primary external storage and creates it when absent.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    private static void notifyAlbum(File file, boolean showToast) {
        // The scan broadcast lets gallery apps see the new file without a rescan.
        QsHelper.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        if (showToast) QsToast.show(R.string.save_success);
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
        return sample;
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height, boolean recycleSource) {
        // Invalid sizes and a null bitmap are returned unchanged rather than failing.
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        // A bitmap already at the target size is returned as the same object, so the source is not
        // recycled in that case.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) return bitmap;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can hand back its input, so recycling is skipped when no new bitmap
        // was made.
        if (recycleSource && scaled != bitmap) bitmap.recycle();
        return scaled;
    }

    private static int parseColor(String color) {
        try {
            // An empty or unparsable colour string falls back to black.
            return TextUtils.isEmpty(color) ? Color.BLACK : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
