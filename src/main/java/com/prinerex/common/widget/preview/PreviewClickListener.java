/*
 * Turns a click on a registered view into a full-screen, zoomable preview laid over the activity's
 * decor view, and can save the shown image to the gallery. A click snapshots the target, builds a
 * dimmed background and a PhotoView over the target, attaches them, then grows the photo to screen
 * size. A tap, a background click, a shrinking pinch or the back key runs closePreview, which
 * shrinks the photo back to the target and detaches it. The target-rectangle fields are shared
 * state that captureTargetRect refreshes before each use. The store methods hand their work to
 * ThreadAspect through task objects that call back into the static advice methods.
 */
package com.prinerex.common.widget.preview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.widget.preview.PreviewHelper.Builder;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;
import com.garletix.qsbase.common.viewbind.OnKeyDownListener;
import com.garletix.qsbase.common.widget.photo.OnRectChangedListener;
import com.garletix.qsbase.common.widget.photo.OnScaleChangedListener;
import com.garletix.qsbase.common.widget.photo.OnViewTapListener;
import com.garletix.qsbase.common.widget.photo.PhotoView;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsIActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PreviewClickListener implements View.OnClickListener {
    /**
     * Static parts describing the three store methods; they are built once in the static block and
     * each store call combines one with its own arguments through Factory.makeJP.
     */
    private static JoinPoint.StaticPart storeSdCardFileJoinPoint = null;
    private static JoinPoint.StaticPart storeNetworkFileJoinPoint = null;
    private static JoinPoint.StaticPart storeBitmapJoinPoint = null;
    private String               TAG = "PreviewClickListener";
    /**
     * Read again at each click and save, so options changed on the builder after registration
     * still apply.
     */
    private Builder              builder;
    /**
     * Rebuilt on every click by createPreviewView; it is null when the target has no size, and it
     * counts as showing only while it has a parent.
     */
    private RelativeLayout       previewLayout;
    /**
     * Screen size is read only in the constructor; every later animation grows the photo to these
     * values.
     */
    private int                  screenWidth;
    private int                  screenHeight;
    /**
     * Target position and size on screen; captureTargetRect rewrites them before building,
     * animating and closing, so each step uses where the target is at that moment.
     */
    private int                  targetX;
    private int                  targetY;
    private int                  targetWidth;
    private int                  targetHeight;
    /**
     * Created on the first animated opening and reused by later ones.
     */
    private ValueAnimator        animator;
    /**
     * Set to false when a preview opens and to true by the first closePreview call, so a tap, a
     * background click, a pinch and the back key together close only once.
     */
    private boolean              closing;

    static {
        // Must run before any store method is called, because those methods read the static parts
        // that initJoinPoints assigns.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PreviewClickListener.java", PreviewClickListener.class);
        storeSdCardFileJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "storeSDCardFile", "com.prinerex.common.widget.preview.PreviewClickListener", "java.io.File",
                        "imageFile", "", "void"), 291);
        storeNetworkFileJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "storeNetworkFile", "com.prinerex.common.widget.preview.PreviewClickListener", "java.lang.String",
                        "url", "", "void"), 303);
        storeBitmapJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "storeBitmap", "com.prinerex.common.widget.preview.PreviewClickListener",
                        "android.graphics.Bitmap", "bitmap", "", "void"), 322);
    }

    /**
     * Keeps the builder and reads the display size from the activity's default display; the
     * builder's activity must be non-null here, which registerAdvice checks before creating the
     * listener.
     */
    PreviewClickListener(Builder builder) {
        this.builder = builder;
        Activity activity = builder.getActivity();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Builds the preview, and only when a layout came back (the target has a non-zero size)
     * attaches it to the decor view and starts growing it to full screen.
     */
    @Override
    public void onClick(View v) {
        L.i(TAG, "LookerClickListener  onClick......");
        showPreview();
        if (previewLayout == null) return;
        attachToDecor(previewLayout);
        animateToScreen();
    }

    private void showPreview() {
        // Clears the flag left by the last close, otherwise closePreview would return at once for
        // this preview.
        closing = false;
        createPreviewView();
        // A zero-size target yields no layout; the method then leaves the target visible and
        // registers no key listener.
        if (previewLayout == null) return;
        // Stops the target's parent from taking over the touch stream, so pinch and drag gestures
        // reach the preview.
        builder.getTargetView().getParent().requestDisallowInterceptTouchEvent(true);
        // Hides the original so only the copy is seen while it grows; closePreview makes it
        // visible again.
        builder.getTargetView().setVisibility(View.INVISIBLE);
        if (builder.isHideStatusBar()) hideSystemUi();
        registerKeyListener();
    }

    /**
     * Builds the preview layout: the background at the bottom, the photo above it, and an optional
     * save button on top.
     */
    private void createPreviewView() {
        captureTargetRect();

        // Example: a target measured before layout has width 0, so no preview is made and onClick
        // stops.
        if (targetWidth <= 0 || targetHeight <= 0) {
            previewLayout = null;
            return;
        }

        // The snapshot of the target is the first image, and the photo starts at the target's
        // screen position, so the preview begins exactly over the original view.
        Bitmap targetBitmap = ViewCaptureUtils.getViewBitmap(builder.getTargetView());
        final PhotoView photoView = new PhotoView(builder.getActivity());
        // The fixed IDs let animateToScreen and closePreview find the photo and background again
        // with findViewById.
        photoView.setId(android.R.id.icon1);
        photoView.setMaximumScale(3.0f);
        photoView.setCanScaleWhenDragDown(true);
        photoView.setImageBitmap(targetBitmap);
        photoView.setX(targetX);
        photoView.setY(targetY);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                closePreview();
            }
        });

        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final View background = new View(builder.getActivity());
        background.setBackgroundColor(0xdd000000);
        background.setId(android.R.id.icon2);
        // Starts fully transparent; the opening animation raises it to 1 in step with the photo's
        // growth.
        background.setAlpha(0f);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePreview();
            }
        });

        photoView.setOnScaleChangeListener(new OnScaleChangedListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY, float alphaFactor) {
                // Closes once the user has shrunk the photo below its normal scale and the
                // reported alpha has dropped to 0.6 or less; example: scale 0.8 and alpha 0.5
                // close it, scale 0.8 and alpha 0.7 only dim the background to 0.7.
                if (scaleFactor < 1 && alphaFactor <= 0.6f) {
                    closePreview();
                }
                if (alphaFactor <= 1) background.setAlpha(alphaFactor);
            }
        });

        previewLayout = new RelativeLayout(builder.getActivity());
        previewLayout.setLayoutParams(params);
        // Children may draw outside the layout's bounds, so the photo is not cut off while it
        // moves or scales.
        previewLayout.setClipChildren(false);
        previewLayout.addView(background, params);
        previewLayout.addView(photoView, params);

        // Only the first image is shown; a Bitmap replaces the snapshot directly, and any other
        // object goes to the image loader with the snapshot drawable passed as the placeholder.
        Object[] images = builder.getImages();
        if (images != null && images.length > 0) {
            Object object = images[0];
            if (object instanceof Bitmap) {
                photoView.setImageBitmap((Bitmap) object);
            } else {
                Drawable drawable = photoView.getDrawable();
                QsHelper.getImageHelper().createRequest(builder.getActivity()).placeholder(drawable).load(object).into(photoView);
            }
        }

        if (builder.isSaveEnabled()) addSaveButton();
    }

    /**
     * Adds a white text button at the bottom right that saves the first image, choosing the save
     * path by its runtime type.
     */
    private void addSaveButton() {
        TextView textView = new TextView(builder.getActivity());
        textView.setTextSize(18);
        textView.setTextColor(Color.WHITE);
        textView.setText("保存");
        textView.setPadding(20, 10, 20, 10);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bitmap goes to storeBitmap, File to storeSdCardFile, String to storeNetworkFile;
                // any other type, or no images at all, saves a fresh snapshot of the target view
                // instead.
                Object[] images = builder.getImages();
                if (images != null && images.length > 0) {
                    Object object = images[0];
                    if (object instanceof Bitmap) {
                        storeBitmap((Bitmap) object);
                    } else if (object instanceof File) {
                        storeSdCardFile((File) object);
                    } else if (object instanceof String) {
                        storeNetworkFile((String) object);
                    } else {
                        Bitmap bitmap = ViewCaptureUtils.getViewBitmap(builder.getTargetView());
                        storeBitmap(bitmap);
                    }
                } else {
                    Bitmap bitmap = ViewCaptureUtils.getViewBitmap(builder.getTargetView());
                    storeBitmap(bitmap);
                }
            }
        });
        float density = builder.getActivity().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Margins are given in dp; example: at density 2.0 the button sits 30 px from the right
        // edge and 100 px from the bottom.
        layoutParams.rightMargin = (int) (15 * density);
        layoutParams.bottomMargin = (int) (50 * density);
        previewLayout.addView(textView, layoutParams);
    }

    /**
     * Grows the photo from the target rectangle to the whole screen and fades the background in,
     * or jumps straight to full size when animation is off.
     */
    private void animateToScreen() {
        final PhotoView photo = previewLayout.findViewById(android.R.id.icon1);
        if (photo == null) return;
        final View background = previewLayout.findViewById(android.R.id.icon2);
        // Measured again because the target may have moved since the layout was built.
        captureTargetRect();
        L.i(TAG, "screenWidth:" + screenWidth + ", screenHeight:" + screenHeight + ", targetX:" + targetX + ", targetY:" + targetY);
        if (builder.isAnimated()) {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0, 1.0f).setDuration(250);
                animator.setInterpolator(builder.getInterpolator());
            } else {
                // A running animation is left to finish rather than restarted; before reuse the
                // old listeners are removed, otherwise updates tied to an earlier photo view would
                // keep firing.
                if (animator.isRunning()) return;
                animator.setFloatValues(0, 1.0f);
                animator.setDuration(250);
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The value runs from 0 to 1 and blends target size into screen size; example:
                    // target width 200, screen 1080, value 0.5 gives width 200 + 880 × 0.5 = 640,
                    // and targetX 100 gives x 50.
                    float scale = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams photoParams = photo.getLayoutParams();
                    photoParams.width = (int) (targetWidth + (screenWidth - targetWidth) * scale);
                    photoParams.height = (int) (targetHeight + (screenHeight - targetHeight) * scale);
                    photo.setX(targetX * (1 - scale));
                    photo.setY(targetY * (1 - scale));
                    photo.requestLayout();
                    // The background fades in at the same rate, reaching alpha 1 when the photo
                    // fills the screen.
                    if (background != null) background.setAlpha(scale);
                }
            });
            animator.start();

        } else {
            // Without animation the photo is placed at the top-left corner and sized to the screen
            // at once.
            photo.setX(0);
            photo.setY(0);
            ViewGroup.LayoutParams layoutParams = photo.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            photo.requestLayout();
        }
    }

    /**
     * Shrinks the photo back to the target's current rectangle and fades the background from its
     * present alpha; detaching and restoring the target and system UI wait until the photo reports
     * that it has finished.
     */
    private void closePreview() {
        if (closing) return;
        closing = true;

        final PhotoView view = previewLayout.findViewById(android.R.id.icon1);
        if (view == null) return;
        final View background = previewLayout.findViewById(android.R.id.icon2);
        // Saved before the shrink so the fade starts where the pinch or opening animation left the
        // background.
        final float bgAlpha = background.getAlpha();
        captureTargetRect();
        view.setOnRectChangeListener(new OnRectChangedListener() {
            @Override
            public void onChanged(float factor, boolean finish) {
                // Example: saved alpha 0.8 and factor 0.5 give 0.8 × 0.5 = 0.4; at factor 1 the
                // background is fully transparent.
                background.setAlpha(bgAlpha * (1 - factor));
                if (finish) {
                    detachFromDecor(previewLayout);
                    builder.getTargetView().setVisibility(View.VISIBLE);
                    if (builder.isHideStatusBar()) showSystemUi();
                }
            }

        });
        view.setDisplayRect(new RectF(targetX, targetY, targetX + targetWidth, targetY + targetHeight), true);
    }

    /**
     * Only activities implementing QsIActivity get the back-key hook; elsewhere back is not routed
     * to the preview.
     */
    private void registerKeyListener() {
        if (builder.getActivity() instanceof QsIActivity) {
            ((QsIActivity) builder.getActivity()).setOnKeyDownListener(new OnKeyDownListener() {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    // Back is consumed only while the preview is attached; otherwise false lets
                    // the activity handle the key normally.
                    if (keyCode == KeyEvent.KEYCODE_BACK && isPreviewShowing()) {
                        closePreview();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Takes the position from ViewCaptureUtils.getViewLocation and the size from the view's
     * current width and height.
     */
    private void captureTargetRect() {
        Point point = ViewCaptureUtils.getViewLocation(builder.getTargetView());
        targetX = point.x;
        targetY = point.y;
        targetWidth = builder.getTargetView().getWidth();
        targetHeight = builder.getTargetView().getHeight();
    }

    private void attachToDecor(View child) {
        // A view that already has a parent cannot be added again, so an attached layout is left
        // where it is.
        if (child.getParent() == null) {
            ViewGroup decorView = (ViewGroup) builder.getActivity().getWindow().getDecorView();
            decorView.addView(child);
        }
    }

    private void detachFromDecor(View child) {
        ViewGroup decorView = (ViewGroup) builder.getActivity().getWindow().getDecorView();
        decorView.removeView(child);
    }

    /**
     * Attached means showing; a detached layout keeps its object but has no parent.
     */
    private boolean isPreviewShowing() {
        return previewLayout != null && previewLayout.getParent() != null;
    }

    private void hideSystemUi() {
        // These system UI flags exist from API 16 on, so older devices keep the bars visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) builder.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void showSystemUi() {
        builder.getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Copies a local image file into the gallery folder under a name built from System.nanoTime,
     * so repeated saves make new files instead of overwriting; the join point is not read.
     */
    static final void storeSdCardFileAdvice(PreviewClickListener listener, File imageFile, JoinPoint joinPoint) {
        if (imageFile == null || !imageFile.exists()) {
            QsToast.show("图片文件异常");
            return;
        }

        String fileName = System.nanoTime() + ".png";
        File photoDir = listener.getSaveDirectory();
        File targetFile = new File(photoDir, fileName);

        if (listener.copyFile(imageFile, targetFile)) {
            listener.sendScanBroadcast(targetFile);
        } else {
            // A failed copy may leave a partial file, so it is removed and no success toast
            // appears.
            targetFile.delete();
        }
    }

    // The body runs on a worker thread through ThreadAspect.
    @ThreadPoint(ThreadType.WORK)
    private void storeSdCardFile(File imageFile) {
        // Packs this, the argument and the join point into a state array in the order the matching
        // task class reads them back, then hands the task to ThreadAspect's work executor.
        try {
            JoinPoint joinPoint = Factory.makeJP(storeSdCardFileJoinPoint, this, this, imageFile);
            ThreadAspect threadAspect = ThreadAspect.aspectOf();
            Object[] state = new Object[]{this, imageFile, joinPoint};
            threadAspect.onWorkExecutor(new SdCardFileStoreTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from building or handing off the task is rethrown unchanged, checked
            // or not.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Saves an image referenced by URL by asking the image helper for its file and copying that
     * file into the gallery folder.
     */
    static final void storeNetworkFileAdvice(PreviewClickListener listener, String url, JoinPoint joinPoint) {
        // The name comes from SignUtil.sign of the url rather than from the time, so a file
        // already present under that name is deleted before the copy.
        String fileName = SignUtil.sign(url) + ".png";
        File imageFile = QsHelper.getImageHelper().createRequest().getImageFile(url);
        // When the helper returns no file or one that does not exist, a download-failed toast is
        // shown and nothing is written.
        if (imageFile == null || !imageFile.exists()) {
            QsToast.show("图片下载失败");
            return;
        }

        File photoDir = listener.getSaveDirectory();
        File targetFile = new File(photoDir, fileName);

        if (targetFile.exists()) {
            boolean delete = targetFile.delete();
            L.i(listener.TAG, "storeNetworkFile...delete old file:" + delete);
        }

        L.i(listener.TAG, "storeNetworkFile start copy file.... source file:" + imageFile.getPath() + "  targetFile:" + targetFile.getPath());
        if (listener.copyFile(imageFile, targetFile)) {
            listener.sendScanBroadcast(targetFile);
        } else {
            targetFile.delete();
        }
    }

    // The body runs on a worker thread through ThreadAspect.
    @ThreadPoint(ThreadType.WORK)
    private void storeNetworkFile(String url) {
        try {
            JoinPoint joinPoint = Factory.makeJP(storeNetworkFileJoinPoint, this, this, url);
            ThreadAspect threadAspect = ThreadAspect.aspectOf();
            Object[] state = new Object[]{this, url, joinPoint};
            threadAspect.onWorkExecutor(new NetworkFileStoreTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // The body runs on a worker thread through ThreadAspect.
    @ThreadPoint(ThreadType.WORK)
    private void storeBitmap(Bitmap bitmap) {
        try {
            JoinPoint joinPoint = Factory.makeJP(storeBitmapJoinPoint, this, this, bitmap);
            ThreadAspect threadAspect = ThreadAspect.aspectOf();
            Object[] state = new Object[]{this, bitmap, joinPoint};
            threadAspect.onWorkExecutor(new BitmapStoreTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Writes the bitmap into the gallery folder as a PNG under a System.nanoTime name; a null or
     * zero-width bitmap only shows an error toast.
     */
    static final void storeBitmapAdvice(PreviewClickListener listener, Bitmap bitmap, JoinPoint joinPoint) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getWidth() <= 0) {
            QsToast.show("图片异常");
            return;
        }
        String fileName = System.nanoTime() + ".png";
        File photoDir = listener.getSaveDirectory();
        File targetFile = new File(photoDir, fileName);

        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(targetFile);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            // Counts as saved only when compress reports success and neither opening nor flushing
            // threw.
            saved = compressed;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after an exception.
            StreamCloseUtils.close(fos);
        }
        // On failure the possibly empty or partial file is deleted, so the gallery never gets a
        // broken image.
        if (saved) {
            listener.sendScanBroadcast(targetFile);
        } else {
            targetFile.delete();
        }

    }

    @NonNull
    private File getSaveDirectory() {
        // Saves go to DCIM/Camera on external storage; a failed mkdirs is only logged, so the
        // returned directory may not exist and later writes then fail.
        File photoDir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        if (!photoDir.exists()) {
            boolean mkdirs = photoDir.mkdirs();
            L.i(TAG, "storeNetworkFile...create photo dir:" + mkdirs);
        }
        return photoDir;
    }

    private void sendScanBroadcast(File targetFile) {
        if (targetFile.exists()) {
            Uri uri = Uri.parse("file://" + targetFile.getPath());
            L.i(TAG, "sendBroadcastIfSuccess save bitmap:" + uri.toString());
            // The broadcast needs the activity, but the toast is shown even when there is none.
            if (builder.getActivity() != null)
                builder.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            QsToast.show(R.string.save_success);
        }
    }

    /**
     * Copies sourceFile to targetFile byte for byte and returns whether the copy finished;
     * directories and a missing source return false at once.
     */
    public boolean copyFile(File sourceFile, File targetFile) {
        if (sourceFile.isDirectory() || targetFile.isDirectory()) return false;
        if (!sourceFile.exists()) return false;

        // Creates the parent folder when missing; otherwise removes an existing target so the copy
        // starts from an empty file.
        if (!targetFile.getParentFile().exists()) {
            boolean b = targetFile.getParentFile().mkdirs();
            L.i(TAG, "copyFileTo....make dir success:" + b);
        } else {
            if (targetFile.exists()) {
                boolean delete = targetFile.delete();
                L.i(TAG, "copyFileTo....delete file success:" + delete);
            }
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(targetFile);
            // Copies in 4 KB chunks, writing only the bytes each read returned; read gives -1 at
            // end of file, which ends the loop.
            byte[] b = new byte[4096];
            int nRead = 0;
            while ((nRead = fis.read(b)) != -1) {
                fos.write(b, 0, nRead);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            // Returning false from the catch still runs the finally block, so both streams are
            // closed on error too.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamCloseUtils.close(fis, fos);
        }
        return true;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast does no check and the original throwable propagates unchanged;
        // callers write throw sneakyThrow(...) so the compiler sees that path end.
        throw (T) thrown;
    }
}
