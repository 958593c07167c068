/*
 * Full-screen pager that shows a list of image URLs, keeps a page label up to date, and saves the
 * shown image into DCIM/Camera on external storage. initData reads the URL array and start index
 * from the intent and sets up the pager with an inner adapter that creates one PhotoView per page.
 * A save click calls storeFile, which gives ThreadAspect a StoreFileClosure so
 * storeFile_aroundBody0 does the copy on a work thread. Tapping a photo or pressing back finishes
 * the activity with a fade-out.
 */
package com.prinerex.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.common.widget.viewpager.PhotoViewPager;
import com.prinerex.common.widget.viewpager.ScalePageTransformer;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.ImageHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.photo.OnMatrixChangedListener;
import com.garletix.qsbase.common.widget.photo.OnPhotoTapListener;
import com.garletix.qsbase.common.widget.photo.PhotoView;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PhotoViewpagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Created once in the static initializer and reused to build a join point for every save.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    PhotoViewPager pager;
    TextView tv_page_index;

    /**
     * Null until initData finds the URL array. The adapter is attached only when this list is
     * non-empty, so getCount never sees null.
     */
    private List<String>urlList;
    /**
     * Updated by onPageSelected. The listener is registered before setCurrentItem, so a non-zero
     * start page is recorded too.
     */
    private int currentPosition;

    static {
        ajc$preClinit();
    }

    // Join point describing storeFile, used by the woven thread aspect
    private static void ajc$preClinit() {
        Factory factory = new Factory("PhotoViewpagerActivity.java", PhotoViewpagerActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "storeFile", "com.prinerex.photo.PhotoViewpagerActivity", "java.lang.String", "url", "", "void"),
                169);
    }

    @Override public boolean isTransparentStatusBar(){
        return true;
    }
    @Override public int layoutId() {
        return R.layout.activity_photo_viewpager;
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras or URLs, no adapter is attached; the pager stays empty and onViewClick's
        // bounds check stops any save.
        if (bundle == null) return;
        int showIndex = bundle.getInt("bundle_key_show_index", 0);
        String[] stringArray = bundle.getStringArray("bundle_key_url_string_array");
        if (stringArray != null) {
            // Arrays.asList gives a fixed-size view over the array, which is enough because the
            // list is only read.
            urlList = Arrays.asList(stringArray);
        }
        L.i(initTag(), "........showIndex:" + showIndex + "  urlList:" + urlList);
        if (urlList == null || urlList.isEmpty()) return;

        initViewpager(showIndex);

        // Uses the pager's current item rather than showIndex so the label shows the clamped page:
        // showIndex 7 with 5 URLs passes 5 and 5.
        tv_page_index.setText(QsHelper.getString(R.string.ratio_replace, pager.getCurrentItem() + 1, urlList.size()));
    }

    private void initViewpager(int showIndex) {
        PhotoPageAdapter pageAdapter = new PhotoPageAdapter();
        pager.setAdapter(pageAdapter);

        // Keeps two pages on each side alive, so the previous PhotoView still exists for the
        // findViewById lookup in onMatrixChanged.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(this);
        pager.setPageMargin(DisplayUtils.dpToPx(8.0f));
        pager.setPageTransformer(true, new ScalePageTransformer(0.9f));
        // Clamps the start index into [0, size-1]: -2 becomes 0, and 7 with 5 URLs becomes 4.
        pager.setCurrentItem(showIndex < 0 ? 0 : (showIndex >= urlList.size() ? urlList.size() - 1 : showIndex));
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public void onPageSelected(int position) {
        currentPosition = position;
        // position is zero-based, so the first page is reported as 1 of the total.
        tv_page_index.setText(QsHelper.getString(R.string.ratio_replace, position + 1, urlList.size()));
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called after super so the fade-out replaces the exit animation of the finish started there.
     */
    @Override public void activityFinish(boolean isJump) {
        super.activityFinish(isJump);
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onViewClick(View v) {
        // Saves only when a URL exists at the current position, so clicks before or without loaded
        // URLs do nothing.
        if (urlList != null && currentPosition >= 0 && currentPosition < urlList.size()) {
            storeFile(urlList.get(currentPosition));
        }
    }

    /**
     * Sends back through the same finish path as a photo tap, so it gets the same fade-out.
     */
    @Override public void onBackPressed() {
        activityFinish();
    }

    // Runs the body on a worker thread through ThreadAspect
    @ThreadPoint(ThreadType.WORK)
    private void storeFile(String url) {
        try {
            // Packs the activity, url and join point in the order StoreFileClosure.run unpacks
            // them; ThreadAspect decides where the closure runs.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, url);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, url, joinPoint};
            aspect.onWorkExecutor(new StoreFileClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Lets any Throwable, checked ones included, escape without being wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Runs on the work thread. A null or missing local file for url shows a failure toast and
     * closes the loading indicator before returning.
     */
    static final void storeFile_aroundBody0(PhotoViewpagerActivity activity, String url, JoinPoint joinPoint) {
        activity.loading(R.string.saving, true);

        // The file name comes from SignUtil.sign(url); an existing file with that name is deleted
        // below before the copy.
        String name = SignUtil.sign(url) + ".png";
        File imageFile = QsHelper.getImageHelper().createRequest().getImageFile(url);
        if (imageFile == null || !imageFile.exists()) {
            QsToast.show("图片下载失败");
            activity.loadingClose();
            return;
        }
        // A failed mkdirs is only logged. Whether the save worked is judged later by whether
        // targetFile exists.
        File dirFile = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        if (!dirFile.exists()) {
            boolean b = dirFile.mkdirs();
            L.i(activity.initTag(), "storeFile...create photo dir:" + b);
        }

        File targetFile = new File(dirFile, name);
        if (targetFile.exists()) {
            boolean delete = targetFile.delete();
            L.i(activity.initTag(), "storeFile...delete old file:" + delete);
        }
        L.i(activity.initTag(), "start copy file.... source file:" + imageFile.getPath() + "  targetFile:" + targetFile.getPath());
        FileUtil.copyFile(imageFile, targetFile);
        if (targetFile.exists()) {
            Uri uri = Uri.parse("file://" + targetFile.getPath());
            L.i(activity.initTag(), "save bitmap to uri:" + uri.toString());
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            activity.sendBroadcast(intent);
            QsToast.show(R.string.save_success);
        }
        // Closes the loading indicator after both a success and a copy that left no file.
        activity.loadingClose();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Sets each PhotoView's id to its page position so onMatrixChanged can find the previous page
     * with pager.findViewById.
     */
    private class PhotoPageAdapter extends PagerAdapter {
        @Override public int getCount() {
            return urlList.size();
        }

        @NonNull @Override public View instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            PhotoView photoView = new PhotoView(context);
            photoView.setId(position);
            // Load success and failure are only logged; a failed page stays blank.
            QsHelper.getImageHelper().createRequest(context).load(urlList.get(position)).into(photoView, new ImageHelper.ImageRequestListener() {
                @Override public void onSuccess(Drawable drawable, Object callBackParam) {
                    L.i(initTag(), "load image onSuccess....");
                }

                @Override public void onLoadFailed(String s) {
                    L.e(initTag(), "load image failed:" + s);
                }
            });
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override public void onPhotoTap(ImageView view, float x, float y) {
                    activityFinish();
                }
            });
            photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                @Override public void onMatrixChanged(RectF rect) {
                    // When this page's image rect has its left edge more than 50 units left of the
                    // view, the previous page is hidden; otherwise it is shown. For example, left
                    // -80 hides page position-1 and -20 shows it again. Page 0 has no previous
                    // page and is skipped.
                    float paddingLeft = rect.left;
                    if (position > 0) {
                        View preView = pager.findViewById(position - 1);
                        L.i(initTag(), "onMatrixChanged.......rect:" + rect.toShortString() + "  position:" + position);
                        if (paddingLeft < -50) {
                            if (preView != null) {
                                preView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (preView != null) {
                                preView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

            container.addView(photoView);
            return photoView;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view it adds, so the key object and the page view are
            // the same instance.
            return view == o;
        }

        @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
        }
    }
}
