// Stands in for the qsbase framework: an image request builder loading urls, files and resources into views, with caches.
package com.garletix.qsbase.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.garletix.qsbase.common.http.HttpHelper;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.glide.transform.BlurTransformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageHelper {
    private static final String      TAG      = "ImageHelper";
    private static final ImageHelper INSTANCE = new ImageHelper();

    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
        @Override protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService             executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "qs-image");
        t.setDaemon(true);
        return t;
    });
    private final Handler                     handler  = new Handler(Looper.getMainLooper());
    private final WeakHashMap<ImageView, Builder> pending = new WeakHashMap<>();

    public static ImageHelper getInstance() {
        return INSTANCE;
    }

    public Builder createRequest() {
        return new Builder(QsHelper.getApplication());
    }

    public Builder createRequest(Context context) {
        return new Builder(context == null ? QsHelper.getApplication() : context);
    }

    public Builder createRequest(Fragment fragment) {
        return createRequest(fragment == null ? null : fragment.getContext());
    }

    public interface ImageRequestListener {
        void onLoadFailed(String message);

        void onSuccess(Drawable drawable, Object model);
    }

    /** An http(s) image address with the headers it is fetched with; the cache key drops the query when asked to. */
    public static class QsGlideUrl {
        private final String              url;
        private final Map<String, String> headers;
        private final boolean             ignoreUrlParams;

        QsGlideUrl(String url, Map<String, String> headers, boolean ignoreUrlParams) {
            this.url = url;
            this.headers = headers;
            this.ignoreUrlParams = ignoreUrlParams;
        }

        public String getUrl() {
            return url;
        }

        public String getCacheKey() {
            if (!ignoreUrlParams) return url;
            int q = url.indexOf('?');
            return q < 0 ? url : url.substring(0, q);
        }

        Map<String, String> getHeaders() {
            return headers;
        }

        @Override public String toString() {
            return url;
        }
    }

    public static class Builder {
        private final Context context;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Object             loadObject;
        private int                placeholderRes;
        private Drawable           placeholder;
        private int                errorRes;
        private boolean            circleCrop;
        private int                roundedCorners;
        private boolean            fitCenter;
        private int                width;
        private int                height;
        private boolean            noDiskCache;
        private boolean            noMemoryCache;
        private boolean            enableHolder = true;
        private int                frameRes;
        private BlurTransformation blur;
        private boolean            commonApplied;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(Object object) {
            return load(object, false);
        }

        /** ignoreUrlParams: an http url's query is left out of its cache key. */
        public Builder load(Object object, boolean ignoreUrlParams) {
            if (object instanceof String && isHttp((String) object)) {
                loadObject = new QsGlideUrl((String) object, headers, ignoreUrlParams);
            } else {
                loadObject = object;
            }
            return this;
        }

        public Builder placeholder(int resId) {
            placeholderRes = resId;
            placeholder = null;
            return this;
        }

        public Builder placeholder(Drawable drawable) {
            placeholder = drawable;
            placeholderRes = 0;
            return this;
        }

        public Builder error(int resId) {
            errorRes = resId;
            return this;
        }

        public Builder circleCrop() {
            circleCrop = true;
            return this;
        }

        public Builder roundedCorners(int radiusPx) {
            roundedCorners = radiusPx;
            return this;
        }

        public Builder fitCenter() {
            fitCenter = true;
            return this;
        }

        public Builder resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder noDiskCache() {
            noDiskCache = true;
            return this;
        }

        public Builder noMemoryCache() {
            noMemoryCache = true;
            return this;
        }

        /** false: neither the placeholder nor the error image is shown. */
        public Builder enableHolder(boolean enable) {
            enableHolder = enable;
            return this;
        }

        /** Draws the drawable over the loaded image, stretched to its bounds. */
        public Builder addFrame(int resId) {
            frameRes = resId;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder transform(BlurTransformation transformation) {
            blur = transformation;
            return this;
        }

        public Drawable getPlaceholder() {
            if (placeholder != null) return placeholder;
            return placeholderRes == 0 ? null : context.getResources().getDrawable(placeholderRes);
        }

        public Drawable getErrorDrawable() {
            return errorRes == 0 ? null : context.getResources().getDrawable(errorRes);
        }

        public Object getLoadObject() {
            return loadObject;
        }

        public void into(ImageView view) {
            into(view, null);
        }

        public void into(final ImageView view, final ImageRequestListener listener) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                INSTANCE.handler.post(() -> into(view, listener));
                return;
            }
            applyCommon();
            int w = width > 0 ? width : view.getWidth();
            int h = height > 0 ? height : view.getHeight();
            final int targetW = w > 0 ? w : screenSize(true);
            final int targetH = h > 0 ? h : screenSize(false);
            final String key = memoryKey(targetW, targetH);
            Bitmap cached = key == null || noMemoryCache ? null : INSTANCE.memoryCache.get(key);
            if (cached != null) {
                INSTANCE.pending.remove(view);
                deliver(view, cached, listener);
                return;
            }
            INSTANCE.pending.put(view, this);
            if (enableHolder) view.setImageDrawable(getPlaceholder());
            INSTANCE.executor.execute(() -> {
                Bitmap bitmap = null;
                String error = null;
                try {
                    bitmap = loadBitmap(targetW, targetH);
                    if (key != null && !noMemoryCache) INSTANCE.memoryCache.put(key, bitmap);
                } catch (Throwable t) {
                    error = t.getMessage() == null ? t.toString() : t.getMessage();
                    if (L.isEnable()) L.e(TAG, "load failed: " + loadObject + " " + error);
                }
                final Bitmap result = bitmap;
                final String message = error;
                INSTANCE.handler.post(() -> {
                    if (INSTANCE.pending.get(view) != this) return;
                    INSTANCE.pending.remove(view);
                    if (result != null) {
                        deliver(view, result, listener);
                    } else {
                        if (enableHolder) view.setImageDrawable(errorRes != 0 ? getErrorDrawable() : getPlaceholder());
                        if (listener != null) listener.onLoadFailed(message);
                    }
                });
            });
        }

        private void deliver(ImageView view, Bitmap bitmap, ImageRequestListener listener) {
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            view.setImageDrawable(drawable);
            if (listener != null) listener.onSuccess(drawable, loadObject);
        }

        /** Synchronous; call off the main thread. Null when the image cannot be loaded. */
        public Bitmap getBitmap(Object object) {
            load(object);
            applyCommon();
            int w = width > 0 ? width : screenSize(true);
            int h = height > 0 ? height : screenSize(false);
            String key = memoryKey(w, h);
            Bitmap bitmap = key == null || noMemoryCache ? null : INSTANCE.memoryCache.get(key);
            if (bitmap != null) return bitmap;
            try {
                bitmap = loadBitmap(w, h);
                if (key != null && !noMemoryCache) INSTANCE.memoryCache.put(key, bitmap);
                return bitmap;
            } catch (Throwable t) {
                if (L.isEnable()) L.e(TAG, "getBitmap failed: " + object + " " + t);
                return null;
            }
        }

        public Drawable getDrawable(Object object) {
            return getDrawable(object, false);
        }

        public Drawable getDrawable(Object object, boolean ignoreUrlParams) {
            load(object, ignoreUrlParams);
            Bitmap bitmap = getBitmap(loadObject);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        }

        /** Synchronous; call off the main thread. The local file of the image (a url is downloaded into the disk cache). */
        public File getImageFile(Object object) {
            load(object);
            applyCommon();
            try {
                if (loadObject instanceof QsGlideUrl) return download((QsGlideUrl) loadObject);
                if (loadObject instanceof File) return (File) loadObject;
                if (loadObject instanceof String) {
                    String s = (String) loadObject;
                    return new File(s.startsWith("file://") ? Uri.parse(s).getPath() : s);
                }
            } catch (Throwable t) {
                if (L.isEnable()) L.e(TAG, "getImageFile failed: " + object + " " + t);
            }
            return null;
        }

        private void applyCommon() {
            if (commonApplied) return;
            commonApplied = true;
            QsHelper.getApplication().onCommonLoadImage(this);
        }

        private int screenSize(boolean width) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return width ? dm.widthPixels : dm.heightPixels;
        }

        private String memoryKey(int w, int h) {
            String model;
            if (loadObject instanceof QsGlideUrl) {
                model = ((QsGlideUrl) loadObject).getCacheKey();
            } else if (loadObject instanceof String || loadObject instanceof Integer || loadObject instanceof Uri) {
                model = String.valueOf(loadObject);
            } else if (loadObject instanceof File) {
                File f = (File) loadObject;
                model = f.getAbsolutePath() + "@" + f.lastModified();
            } else {
                return null;
            }
            return model + "|" + w + "x" + h + "|" + circleCrop + "|" + roundedCorners + "|" + fitCenter + "|" + frameRes
                    + "|" + (blur == null ? "" : blur.key());
        }

        private Bitmap loadBitmap(int targetW, int targetH) throws IOException {
            Bitmap bitmap = decode(targetW, targetH);
            if (bitmap == null) throw new IOException("cannot decode " + loadObject);
            float scale = Math.min((float) targetW / bitmap.getWidth(), (float) targetH / bitmap.getHeight());
            if ((fitCenter || width > 0) && scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            if (blur != null) bitmap = blur.transform(bitmap);
            if (circleCrop) bitmap = circle(bitmap);
            if (roundedCorners > 0) bitmap = round(bitmap, roundedCorners);
            if (frameRes != 0) bitmap = frame(bitmap, context.getResources().getDrawable(frameRes));
            return bitmap;
        }

        private Bitmap decode(int targetW, int targetH) throws IOException {
            Object model = loadObject;
            if (model == null) throw new IOException("load object is null");
            if (model instanceof Bitmap) return (Bitmap) model;
            if (model instanceof Integer) return toBitmap(context.getResources().getDrawable((Integer) model));
            if (model instanceof Drawable) return toBitmap((Drawable) model);
            if (model instanceof byte[]) return decodeBytes((byte[]) model, targetW, targetH);
            if (model instanceof QsGlideUrl) {
                QsGlideUrl url = (QsGlideUrl) model;
                if (noDiskCache) return decodeBytes(fetch(url), targetW, targetH);
                return decodeFile(download(url), targetW, targetH);
            }
            if (model instanceof File) return decodeFile((File) model, targetW, targetH);
            Uri uri = model instanceof Uri ? (Uri) model : null;
            if (model instanceof String) {
                String s = (String) model;
                if (s.startsWith("content:") || s.startsWith("android.resource:")) {
                    uri = Uri.parse(s);
                } else {
                    return decodeFile(new File(s.startsWith("file://") ? Uri.parse(s).getPath() : s), targetW, targetH);
                }
            }
            if (uri == null) throw new IOException("unsupported load object " + model.getClass().getName());
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) throw new IOException("cannot open " + uri);
                return decodeBytes(readAll(in), targetW, targetH);
            }
        }

        private static Bitmap decodeBytes(byte[] data, int targetW, int targetH) {
            BitmapFactory.Options probe = new BitmapFactory.Options();
            probe.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, probe);
            return BitmapFactory.decodeByteArray(data, 0, data.length, sample(probe, targetW, targetH));
        }

        private Bitmap decodeFile(File file, int targetW, int targetH) throws IOException {
            if (!file.isFile()) throw new IOException("no such file " + file);
            try (InputStream in = new FileInputStream(file)) {
                return decodeBytes(readAll(in), targetW, targetH);
            }
        }

        private static BitmapFactory.Options sample(BitmapFactory.Options probe, int targetW, int targetH) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            int sample = 1;
            while (probe.outWidth / (sample * 2) >= targetW && probe.outHeight / (sample * 2) >= targetH) sample *= 2;
            o.inSampleSize = sample;
            return o;
        }

        private File download(QsGlideUrl url) throws IOException {
            File dir = new File(context.getApplicationContext().getCacheDir(), "qs_image");
            if (!dir.mkdirs() && !dir.isDirectory()) throw new IOException("cannot create " + dir); // another load may make it meanwhile
            File file = new File(dir, md5(url.getCacheKey()));
            if (file.isFile() && file.length() > 0 && !noDiskCache) return file;
            File tmp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
            try (Response response = call(url); OutputStream out = new FileOutputStream(tmp)) {
                ResponseBody body = response.body();
                if (body == null) throw new IOException("empty body " + url);
                InputStream in = body.byteStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("cannot store " + file);
            }
            return file;
        }

        private byte[] fetch(QsGlideUrl url) throws IOException {
            try (Response response = call(url)) {
                ResponseBody body = response.body();
                if (body == null) throw new IOException("empty body " + url);
                return body.bytes();
            }
        }

        private Response call(QsGlideUrl url) throws IOException {
            Request.Builder request = new Request.Builder().url(url.getUrl());
            for (Map.Entry<String, String> e : url.getHeaders().entrySet()) {
                if (e.getKey() != null && e.getValue() != null) request.header(e.getKey(), e.getValue());
            }
            Response response = HttpHelper.getInstance().getHttpClient().newCall(request.build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("http code " + response.code() + " " + url);
            }
            return response;
        }
    }

    private static boolean isHttp(String s) {
        return s.startsWith("http://") || s.startsWith("https://");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap circle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = shaderPaint(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    private static Bitmap round(Bitmap source, int radius) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = shaderPaint(source, 0, 0);
        new Canvas(out).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return out;
    }

    private static Paint shaderPaint(Bitmap source, float dx, float dy) {
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        return paint;
    }

    private static Bitmap frame(Bitmap source, Drawable frame) {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        frame.setBounds(0, 0, out.getWidth(), out.getHeight());
        frame.draw(new Canvas(out));
        return out;
    }
}
