/*
 * Renders one list row of up to four character cells from a PracticeStrokeData, each showing a
 * picture and a label built from the segment's text and x value, and opens the write-practice
 * detail screen when a cell's picture is tapped. ReviewDetailViewBinder fills the view fields and
 * routes image clicks to onViewClick. bindData sizes the cells, then show chooses between a local
 * picture, a placeholder, or a remote download. A finished download goes through
 * showPicAfterDownload, which hands a ShowPicClosure to ThreadAspect's main executor so that
 * showPicAfterDownloadBody performs the load. mInfo is set on each bind and is what onViewClick
 * reads to pick the page and position.
 */
package com.prinerex.practice.write.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.practice.write.FontBookWritePracticeDetailActivity;
import com.prinerex.practice.write.model.PracticeStrokeData;
import com.prinerex.practice.write.util.FontBookUtil;
import com.prinerex.practice.write.util.OssDownloadUtil;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReviewDetailAdapterItem extends QsListAdapterItem<PracticeStrokeData> {
    /**
     * Static join point for showPicAfterDownload. It is filled once by the static initializer and
     * read on every showPicAfterDownload call, so the initializer must run before any download
     * completes.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    public String mFontBookId;
    public String mFontBookName;
    /**
     * Remote prefix; the point png name is appended to it to form the download source in show.
     */
    public String mOssPath;
    ImageView iv_fontbookreview_detail_item_four;
    ImageView iv_fontbookreview_detail_item_one;
    ImageView iv_fontbookreview_detail_item_three;
    ImageView iv_fontbookreview_detail_item_two;
    LinearLayout layout_fontbookreview_detail_item_four;
    LinearLayout layout_fontbookreview_detail_item_one;
    LinearLayout layout_fontbookreview_detail_item_three;
    LinearLayout layout_fontbookreview_detail_item_two;
    /**
     * "1" sends every click to the scan dialog. Otherwise "0" versus any other value picks the
     * analytics event. It is also passed into getCameraPngPath.
     */
    private String mFontBookType;
    /**
     * Data from the most recent bindData, or null before the first bind. onViewClick reads it to
     * pick the page and position.
     */
    private PracticeStrokeData mInfo;
    TextView tv_fontbookreview_detail_item_four;
    TextView tv_fontbookreview_detail_item_one;
    TextView tv_fontbookreview_detail_item_three;
    TextView tv_fontbookreview_detail_item_two;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ReviewDetailAdapterItem.java", ReviewDetailAdapterItem.class);
        // Describes showPicAfterDownload(ImageView img, String file) returning void. The join
        // points later built in showPicAfterDownload refer to this record.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showPicAfterDownload", "com.prinerex.practice.write.adapter.ReviewDetailAdapterItem", "android.widget.ImageView:java.lang.String", "img:file", "", "void"), 153);
    }

    /**
     * Reached only through ShowPicClosure.run. It loads the file from disk into img, skipping both
     * disk and memory caches, so each call reads the file's current contents.
     */
    static final void showPicAfterDownloadBody(ReviewDetailAdapterItem item, ImageView img, String file, JoinPoint joinPoint) {
        QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(new File(file)).into(img);
    }

    @Override
    public int getItemLayout() {
        // The layout must contain every id that ReviewDetailViewBinder looks up, because bindData
        // uses those fields without null checks.
        return R.layout.item_fontbook_review_detail;
    }

    /**
     * These four values stay fixed across bindData calls; only mInfo changes per bind. None of
     * them is checked for null.
     */
    public ReviewDetailAdapterItem(String fontBookId, String fontBookType, String fontBookName, String ossPath) {
        this.mFontBookId = fontBookId;
        this.mFontBookType = fontBookType;
        this.mFontBookName = fontBookName;
        this.mOssPath = ossPath;
    }

    @Override
    public void bindData(PracticeStrokeData info, int position, int totalCount) {
        this.mInfo = info;
        // Width left for the four cells: screen width minus width_36 and two width_16 margins. For
        // example, a 1080 px screen with margins of 36, 16 and 16 px gives 1012, so each square
        // cell is 253 px; integer division drops any remainder.
        int wh = ((DisplayUtils.getScreenWidth() - ((int) QsHelper.getDimension(R.dimen.width_36))) - ((int) QsHelper.getDimension(R.dimen.width_16))) - ((int) QsHelper.getDimension(R.dimen.width_16));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh / 4, wh / 4);
        this.iv_fontbookreview_detail_item_three.setLayoutParams(params);
        this.iv_fontbookreview_detail_item_two.setLayoutParams(params);
        this.iv_fontbookreview_detail_item_one.setLayoutParams(params);
        // All four images share one LayoutParams instance, so the cells are always equal squares.
        this.iv_fontbookreview_detail_item_four.setLayoutParams(params);
        // segments must be a non-null array with at least four entries. A null entry hides its cell.
        if (info.segments[0] != null) {
            this.layout_fontbookreview_detail_item_one.setVisibility(View.VISIBLE);
            // show runs before setText, so a score it resets to 0 already appears in the label.
            // The page index passed is info.count, not the segment's own width.
            show(this.iv_fontbookreview_detail_item_one, this.tv_fontbookreview_detail_item_one, info.count, info.segments[0]);
            // The label joins text, a slash, x and the 分 suffix; text "永" with x 85 reads "永/85分".
            this.tv_fontbookreview_detail_item_one.setText(info.segments[0].text + "/" + info.segments[0].x + "分");
        } else {
            this.layout_fontbookreview_detail_item_one.setVisibility(View.GONE);
        }
        if (info.segments[1] != null) {
            this.layout_fontbookreview_detail_item_two.setVisibility(View.VISIBLE);
            show(this.iv_fontbookreview_detail_item_two, this.tv_fontbookreview_detail_item_two, info.count, info.segments[1]);
            this.tv_fontbookreview_detail_item_two.setText(info.segments[1].text + "/" + info.segments[1].x + "分");
        } else {
            this.layout_fontbookreview_detail_item_two.setVisibility(View.GONE);
        }
        if (info.segments[2] != null) {
            this.layout_fontbookreview_detail_item_three.setVisibility(View.VISIBLE);
            show(this.iv_fontbookreview_detail_item_three, this.tv_fontbookreview_detail_item_three, info.count, info.segments[2]);
            this.tv_fontbookreview_detail_item_three.setText(info.segments[2].text + "/" + info.segments[2].x + "分");
        } else {
            this.layout_fontbookreview_detail_item_three.setVisibility(View.GONE);
        }
        if (info.segments[3] != null) {
            this.layout_fontbookreview_detail_item_four.setVisibility(View.VISIBLE);
            show(this.iv_fontbookreview_detail_item_four, this.tv_fontbookreview_detail_item_four, info.count, info.segments[3]);
            this.tv_fontbookreview_detail_item_four.setText(info.segments[3].text + "/" + info.segments[3].x + "分");
            // Returning here only skips the hide step below; the four checks are independent of
            // each other.
            return;
        }
        this.layout_fontbookreview_detail_item_four.setVisibility(View.GONE);
    }

    private void show(final ImageView img, final TextView tv_fontbookreview_detail_item, final int pagePosition, PracticeStrokeData.StrokeSegment segment) {
        // Local file for this cell, numbered from segment.y + 1. For example, y 0 maps to
        // character 1.
        final String file = FontBookUtil.getCameraPngPath(this.mFontBookId, this.mFontBookType, pagePosition, segment.y + 1);
        // The tag records which file this cell currently expects. A later bind of the same views
        // overwrites it, and the download callback checks that.
        tv_fontbookreview_detail_item.setTag(file);
        // height decides the case. 0 shows a placeholder. Any other value uses the local file if
        // it exists. Otherwise 2 or 3 starts a download, and any other value resets the score and
        // leaves the image view untouched.
        if (segment.height != 0) {
            String fileUrl = FontBookUtil.getCameraPngPath(this.mFontBookId, this.mFontBookType, pagePosition, segment.y + 1);
            File pFile = new File(fileUrl);
            if (new File(fileUrl).exists()) {
                QsHelper.getImageHelper().createRequest().noDiskCache().noMemoryCache().load(pFile).into(img);
            } else if (segment.height == 3 || segment.height == 2) {
                img.setImageResource(R.mipmap.pic_empty);
                // The placeholder is set first so the cell shows something while the download
                // runs. The callback's obj is compared with the tag and then loaded as a file
                // path.
                OssDownloadUtil.getInstance().downloadFile(this.mOssPath + FontBookUtil.getPointPngName(pagePosition, segment.y + 1), file, file, new OssDownloadUtil.OssDownloadUtilListener() {
                    @Override
                    public void downloadFinished(boolean isSuccess, String obj) {
                        // The view may have been recycled for another item in the meantime
                        if (isSuccess && tv_fontbookreview_detail_item.getTag().equals(obj)) {
                            ReviewDetailAdapterItem.this.showPicAfterDownload(img, obj);
                        }
                    }
                });
            } else {
                // This only changes the score shown in the label; no image is loaded for this
                // case.
                segment.x = 0;
            }
        } else {
            img.setImageResource(R.mipmap.pic_empty);
        }
    }

    /**
     * The body wraps the real load in a ShowPicClosure whose array order (item, view, path, join
     * point) must match what ShowPicClosure.run unpacks. ThreadAspect's main executor then runs
     * it, whatever thread the download listener calls from.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void showPicAfterDownload(ImageView img, String file) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, img, file);
            ThreadAspect.aspectOf().onMainExecutor(new ShowPicClosure(new Object[]{this, img, file, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow itself throws, and the leading throw only lets the compiler treat this
            // branch as ending.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onViewClick(View v) {
        // Paper practice books are updated by scanning a newly written page
        if ("1".equals(this.mFontBookType)) {
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_平均成绩_单字点击);
            CommonDialog.createBuilder().setTitle("如何更新部分字")
                    .setMessage("1.打印该字所在字帖页\r\n\r\n2.书写要更新的字\r\n\r\n3.扫描上传")
                    .setPositiveButton(100, "扫描上传").setNegativeButton(101, "取消").setCancelable(false).setItemClickListener(new SimpleClickListener() {
                @Override
                public void onItemClick(int index) {
                    // 100 is the positive "扫描上传" button id set above. Any other index does nothing
                    // here.
                    if (index == 100) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key_font_book_id", ReviewDetailAdapterItem.this.mFontBookId);
                        bundle.putString("bundle_key_font_book_name", ReviewDetailAdapterItem.this.mFontBookName);
                        bundle.putString("bundle_key_font_book_type", ReviewDetailAdapterItem.this.mFontBookType);
                        // The flag is stored as the string "true", not as a boolean.
                        bundle.putString("bundle_key_font_book_from_review_detail", "true");
                        QsHelper.intent2Activity(FontBookWritePracticeDetailActivity.class, bundle);
                        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_平均成绩_单字点击_扫描上传);
                    }
                }
            }).show();
            return;
        }
        // These four extras are common to every cell; the per-cell cases below add page and
        // position before starting the activity.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_font_book_id", this.mFontBookId);
        bundle.putString("bundle_key_font_book_name", this.mFontBookName);
        bundle.putString("bundle_key_font_book_type", this.mFontBookType);
        bundle.putString("bundle_key_font_book_from_review_detail", "true");
        // Only the four image views receive this listener in ReviewDetailViewBinder, so the
        // default case handles nothing else.
        switch (v.getId()) {
            case R.id.iv_fontbookreview_detail_item_one:
                EventUploadUtils.EventType eventType;
                if ("0".equals(this.mFontBookType)) {
                    eventType = EventUploadUtils.EventType.练字_字帖详情_回顾_平均成绩_单字点击;
                } else {
                    eventType = EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_平均成绩_单字点击;
                }
                EventUploadUtils.uploadEvent(eventType);
                // The analytics event is sent even when no navigation follows, for example when a
                // click arrives before the first bind or on an empty segment.
                if (!(this.mInfo == null || this.mInfo.segments == null || this.mInfo.segments[0] == null)) {
                    // The page comes from segment.width and the position from segment.y as is,
                    // whereas show names files by info.count and y + 1.
                    bundle.putInt("bundle_key_font_book_selection_page", this.mInfo.segments[0].width);
                    bundle.putInt("bundle_key_font_book_selection_position", this.mInfo.segments[0].y);
                    L.e(initTag(), "pagePosition=" + this.mInfo.segments[0].width + "  charp=" + this.mInfo.segments[0].y);
                    QsHelper.intent2Activity(FontBookWritePracticeDetailActivity.class, bundle);
                    return;
                }
                return;
            case R.id.iv_fontbookreview_detail_item_two:
                if ("0".equals(this.mFontBookType)) {
                    eventType = EventUploadUtils.EventType.练字_字帖详情_回顾_平均成绩_单字点击;
                } else {
                    eventType = EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_平均成绩_单字点击;
                }
                EventUploadUtils.uploadEvent(eventType);
                if (this.mInfo != null && this.mInfo.segments != null && this.mInfo.segments[1] != null) {
                    bundle.putInt("bundle_key_font_book_selection_page", this.mInfo.segments[1].width);
                    bundle.putInt("bundle_key_font_book_selection_position", this.mInfo.segments[1].y);
                    L.e(initTag(), "pagePosition=" + this.mInfo.segments[1].width + "  charp=" + this.mInfo.segments[1].y);
                    QsHelper.intent2Activity(FontBookWritePracticeDetailActivity.class, bundle);
                    return;
                }
                return;
            case R.id.iv_fontbookreview_detail_item_three:
                if ("0".equals(this.mFontBookType)) {
                    eventType = EventUploadUtils.EventType.练字_字帖详情_回顾_平均成绩_单字点击;
                } else {
                    eventType = EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_平均成绩_单字点击;
                }
                EventUploadUtils.uploadEvent(eventType);
                if (this.mInfo != null && this.mInfo.segments != null && this.mInfo.segments[2] != null) {
                    bundle.putInt("bundle_key_font_book_selection_page", this.mInfo.segments[2].width);
                    bundle.putInt("bundle_key_font_book_selection_position", this.mInfo.segments[2].y);
                    L.e(initTag(), "pagePosition=" + this.mInfo.segments[2].width + "  charp=" + this.mInfo.segments[2].y);
                    QsHelper.intent2Activity(FontBookWritePracticeDetailActivity.class, bundle);
                    return;
                }
                return;
            case R.id.iv_fontbookreview_detail_item_four:
                if ("0".equals(this.mFontBookType)) {
                    eventType = EventUploadUtils.EventType.练字_字帖详情_回顾_平均成绩_单字点击;
                } else {
                    eventType = EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_平均成绩_单字点击;
                }
                EventUploadUtils.uploadEvent(eventType);
                if (this.mInfo != null && this.mInfo.segments != null && this.mInfo.segments[3] != null) {
                    bundle.putInt("bundle_key_font_book_selection_page", this.mInfo.segments[3].width);
                    bundle.putInt("bundle_key_font_book_selection_position", this.mInfo.segments[3].y);
                    L.e(initTag(), "pagePosition=" + this.mInfo.segments[3].width + "  charp=" + this.mInfo.segments[3].y);
                    QsHelper.intent2Activity(FontBookWritePracticeDetailActivity.class, bundle);
                    return;
                }
                return;
            default:
                return;
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
