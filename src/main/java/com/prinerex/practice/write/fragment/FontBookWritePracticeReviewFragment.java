/*
 * Shows a review of one copybook's practice: completion figures, average score and a banner of
 * page pictures, plus share and navigation actions. initData reads the book id and type from the
 * arguments and asks the presenter for the review info. The answer arrives through
 * refreshReviewInfo, which packs its arguments with a JoinPoint into a closure for
 * ThreadAspect.onMainExecutor. refreshReviewInfo_aroundBody0 then stores mInfo and fills the
 * views. Click handlers and the banner read mInfo afterwards, and event-bus events for the same
 * book id request the data again. The type "0" versus any other value picks which analytics events
 * and prompt texts are used.
 */
package com.prinerex.practice.write.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseFragment;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.dialog.share.OnShareListener;
import com.prinerex.common.dialog.share.ShareBuilder;
import com.prinerex.common.event.TypefaceEvents;
import com.prinerex.common.http.model.resp.ModelFontBookReviewInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.viewpager.ScalePageTransformer;
import com.prinerex.photo.PhotoViewpagerActivity;
import com.prinerex.practice.write.FontBookWritePracticeDetailActivity;
import com.prinerex.practice.write.FontBookWritePracticeReviewDetailActivity;
import com.prinerex.practice.write.presenter.FontBookWritePracticeReviewFragmentPresenter;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.AutoScrollViewPager;
import com.garletix.qsbase.common.widget.viewpager.autoscroll.InfinitePagerAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class FontBookWritePracticeReviewFragment extends BaseFragment<FontBookWritePracticeReviewFragmentPresenter> implements InfinitePagerAdapter.OnPageClickListener {
    /**
     * Static description of the refreshReviewInfo execution join point, built once by
     * ajc$preClinit in the static initializer so that each call can create its JoinPoint from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("FontBookWritePracticeReviewFragment.java", FontBookWritePracticeReviewFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshReviewInfo", "com.prinerex.practice.write.fragment.FontBookWritePracticeReviewFragment", "boolean:com.prinerex.common.http.model.resp.ModelFontBookReviewInfo", "success:info", "", "void"), 193);
    }

    /**
     * Book id and type are copied from the fragment arguments in initData and stay null when no
     * arguments were given; a null type counts as not "0" wherever it is compared.
     */
    private String                 mFontBookId;
    private String                 mFontBookType;
    /**
     * Review info from the last successful refresh, null until then; onClickShare checks for null,
     * but the other click handlers and onPageClick read it directly.
     */
    private ModelFontBookReviewInfo mInfo;
    LinearLayout layout_fontbook_review_finished;

    LinearLayout layout_fontbook_review_unfinished;

    /*书写完成百分比*/
    TextView tv_fontbook_review_finished_rate;

    /*书写完成已完成*/
    TextView tv_fontbook_review_unfinished_countfinish;

    /*书写完成总量*/
    TextView tv_fontbook_review_unfinished_countall;

    TextView tv_fontbook_review_score;

    LinearLayout layout_asvp_banner_fontbook_review_null;

    AutoScrollViewPager asvp_banner;

    TextView tv_asvp_banner_fontbook_review_null;

    TextView tv_fontbook_review_bookname;

    @Override public int layoutId() {
        return R.layout.fragment_fontbook_review;
    }

    void onClickShare(View view) {
        // The share event is uploaded before any check, so it is recorded even when mInfo is still
        // null and nothing else happens. Type "0" picks the plain event; any other type, null
        // included, picks the paper-and-pen variant.
        EventUploadUtils.uploadEvent("0".equals(mFontBookType) ? EventUploadUtils.EventType.练字_字帖详情_回顾_分享 : EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_分享);
        if (mInfo == null) {
            return;
        } else if (mInfo.data.big_pic == null || mInfo.data.big_pic.size() <= 0) {
            CommonDialog.createBuilder().setMessage("还没有写完整页字帖，还不能分享成果").setNegativeButton(100, "0".equals(mFontBookType) ? "去练字" : "去扫描").setPositiveButton(200, "确定").setCancelable(false).setItemClickListener(new SimpleClickListener() {
                @Override public void onItemClick(int item) {
                    if (item == 100) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key_font_book_name", mInfo.data.book_name);
                        bundle.putString("bundle_key_font_book_id", mFontBookId);
                        bundle.putString("bundle_key_font_book_type", mFontBookType);
                        intent2Activity(FontBookWritePracticeDetailActivity.class, bundle);
                    }
                }
            }).show();
        } else {
            // The share text is the user's nickname followed by the invitation sentence, the
            // launcher icon is decoded as the thumbnail, and mInfo.data.shareInfo is passed on to
            // the presenter.
            String share = "邀请你欣赏TA在【墨香阁】书写的字帖";
            share = UserConfig.getInstance().nikeName + share;
            String shareTitle = "指耕不辍，汉字不冷";
            Bitmap shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            getPresenter().requestShare(shareTitle, share, mInfo.data.shareInfo, shareIcon, new OnShareListener() {
                @Override public void onShare(ShareBuilder.ShareChannel channel) {
                    // Each listed channel uploads its own event in the plain or paper-and-pen
                    // form; any other channel uploads nothing.
                    switch (channel) {
                        case TYPE_WECHAT:
                            EventUploadUtils.uploadEvent("0".equals(mFontBookType) ? EventUploadUtils.EventType.练字_字帖详情_回顾_分享_微信好友 : EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_分享_微信好友);
                            break;
                        case TYPE_FRIEND_CIRCLE:
                            EventUploadUtils.uploadEvent("0".equals(mFontBookType) ? EventUploadUtils.EventType.练字_字帖详情_回顾_分享_微信朋友圈 : EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_分享_微信朋友圈);
                            break;
                        case TYPE_QQ_FRIEND:
                            EventUploadUtils.uploadEvent("0".equals(mFontBookType) ? EventUploadUtils.EventType.练字_字帖详情_回顾_分享_QQ : EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_分享_QQ);
                            break;
                        case TYPE_QQ_SPACE:
                            EventUploadUtils.uploadEvent("0".equals(mFontBookType) ? EventUploadUtils.EventType.练字_字帖详情_回顾_分享_QQ空间 : EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_分享_QQ空间);
                            break;
                        case TYPE_WEIBO:
                            EventUploadUtils.uploadEvent("0".equals(mFontBookType) ? EventUploadUtils.EventType.练字_字帖详情_回顾_分享_微博 : EventUploadUtils.EventType.练字_字帖详情_纸笔_回顾_分享_微博);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Reads mInfo.data directly, so it needs a successful refreshReviewInfo to have run first.
     */
    void onClickReviewScore(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_font_book_id", mFontBookId);
        bundle.putString("bundle_key_font_book_name", mInfo.data.book_name);
        bundle.putString("bundle_key_font_book_type", mFontBookType);
        intent2Activity(FontBookWritePracticeReviewDetailActivity.class, bundle);
    }

    /**
     * Opens the practice detail screen from the empty-banner prompt with the same three bundle
     * keys as the share dialog; like onClickReviewScore it needs mInfo set.
     */
    void onClickNull(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_font_book_name", mInfo.data.book_name);
        bundle.putString("bundle_key_font_book_id", mFontBookId);
        bundle.putString("bundle_key_font_book_type", mFontBookType);
        intent2Activity(FontBookWritePracticeDetailActivity.class, bundle);
    }

    /**
     * Both handlers request the review info again only when the event's book id equals this
     * fragment's. The event id is the receiver of equals, so it has to be non-null, and a null
     * mFontBookId never matches.
     */
    @Subscribe public void onEvent(TypefaceEvents.FontBookChangeEvent refreshEvent) {
        if (refreshEvent.fontBookId.equals(mFontBookId)) {
            getPresenter().requestReviewInifo(mFontBookId, mFontBookType);
        }
    }

    @Subscribe public void onEvent(TypefaceEvents.DynamicUpdateCreatedEvent dynamicUpdateEvent) {
        if (dynamicUpdateEvent.fontBookId.equals(mFontBookId)) {
            getPresenter().requestReviewInifo(mFontBookId, mFontBookType);
        }
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    /**
     * Dispatches on view id to the three click handlers; any other id is ignored.
     */
    @Override public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_asvp_banner_fontbook_review_null) {
            onClickNull(view);
        } else if (id == R.id.vg_fontbook_review_score) {
            onClickReviewScore(view);
        } else if (id == R.id.vg_share) {
            onClickShare(view);
        }
    }

    @Override public void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments no request is made, so the content is never filled in.
        if (args == null) return;
        mFontBookId = args.getString("bundle_key_font_book_id");
        mFontBookType = args.getString("bundle_key_font_book_type");
        getPresenter().requestReviewInifo(mFontBookId, mFontBookType);
    }

    /**
     * On success it stores info and picks a layout by complete_state. "1" shows the finished
     * percentage, so a percent of 85 becomes "85%". Any other value shows complete_count with a
     * trailing slash, such as "12/", next to total_count. A non-empty big_pic list builds the
     * banner; otherwise a prompt joined from two parts asks the user to practise (type "0") or
     * scan. Failure shows a toast and finishes the activity.
     */
    static final void refreshReviewInfo_aroundBody0(FontBookWritePracticeReviewFragment fragment, boolean success, ModelFontBookReviewInfo info, JoinPoint joinPoint) {
        if (success) {
            fragment.showContentView();
            fragment.mInfo = info;
            if ("1".equals(fragment.mInfo.data.complete_state)) {
                fragment.layout_fontbook_review_finished.setVisibility(View.VISIBLE);
                fragment.layout_fontbook_review_unfinished.setVisibility(View.GONE);
                fragment.tv_fontbook_review_finished_rate.setText(String.valueOf(info.data.percent + "%"));
            } else {
                fragment.layout_fontbook_review_finished.setVisibility(View.GONE);
                fragment.layout_fontbook_review_unfinished.setVisibility(View.VISIBLE);
                fragment.tv_fontbook_review_unfinished_countfinish.setText(String.valueOf(info.data.complete_count + "/"));
                fragment.tv_fontbook_review_unfinished_countall.setText(info.data.total_count);
            }
            fragment.tv_fontbook_review_score.setText(info.data.average_score);
            fragment.tv_fontbook_review_bookname.setText(info.data.book_name);
            if (info.data.big_pic != null && info.data.big_pic.size() > 0) {
                fragment.initBanner(info.data.big_pic);
                fragment.layout_asvp_banner_fontbook_review_null.setVisibility(View.GONE);
                fragment.asvp_banner.setVisibility(View.VISIBLE);
            } else {
                fragment.layout_asvp_banner_fontbook_review_null.setVisibility(View.VISIBLE);
                fragment.asvp_banner.setVisibility(View.GONE);
                fragment.tv_asvp_banner_fontbook_review_null.setText(NumberFormatUtils.joinColored(new String[]{"还没有写完整页字帖，没有图片生成，", "0".equals(fragment.mFontBookType) ? "快去练字～" : "快去扫描～"}, R.color.font_black, R.color.font_red));
            }
        } else {
            QsToast.show("无法回顾，请稍候重试");
            fragment.activityFinish();
        }
    }

    /**
     * Packs this, the boxed success flag, info and the new JoinPoint into a state array in that
     * order, matching the parameters of refreshReviewInfo_aroundBody0, and passes the closure to
     * ThreadAspect.onMainExecutor as the ThreadType.MAIN annotation requests. Any Throwable is
     * rethrown unchanged through sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN) public void refreshReviewInfo(boolean success, ModelFontBookReviewInfo info) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(success), info);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(success), info, joinPoint};
            aspect.onMainExecutor(new ReviewInfoRefreshAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The first call creates the adapter and configures the pager: transformer, two offscreen
     * pages, a 3000 ms interval, a 5 dp margin and scroll duration factor 6. Each page shows a
     * 1-based counter, so position 0 of 3 reads "1/3". Later calls reuse the adapter and only
     * replace its data. Looping is on only with more than one picture, and auto-scroll starts
     * again at the end in both cases.
     */
    private void initBanner(List<String> ads) {
        L.e(initTag(), "initBanner---------------------------" + ads.toString());
        if (ads == null || ads.isEmpty()) return;
        InfinitePagerAdapter adapter = asvp_banner.getAdapter();
        if (adapter == null) {
            adapter = new InfinitePagerAdapter() {
                @Override protected View getPageView(Context context, int position, int count) {
                    View view = View.inflate(context, R.layout.item_font_book_banner, null);
                    TextView tv_index = (TextView) view.findViewById(R.id.tv_index);
                    tv_index.setText(String.valueOf((position + 1) + "/" + count));
                    return view;
                }
            };
            adapter.setData(ads);
            adapter.setOnPageClickListener(this);
            adapter.enableInfinite(ads.size() > 1);
            asvp_banner.setPageTransformer(true, new ScalePageTransformer());
            asvp_banner.setOffscreenPageLimit(2);
            asvp_banner.setInterval(3 * 1000);
            asvp_banner.setPageMargin(DisplayUtils.dpToPx(5.0f));
            asvp_banner.setAutoScrollDurationFactor(6);
            asvp_banner.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            adapter = asvp_banner.getAdapter();
            adapter.enableInfinite(ads.size() > 1);
            adapter.setData(ads);
            adapter.notifyDataSetChanged();
        }
        asvp_banner.startAutoScroll();
    }

    /**
     * Opens the photo viewer on all page pictures, starting at the clicked position.
     */
    @Override public void onPageClick(int position) {
        showPhotoViewpager(mInfo.data.big_pic, position);
    }

    /**
     * The URL list is copied into a string array for the bundle, and the viewer opens with a
     * fade-in animation.
     */
    private void showPhotoViewpager(List<String> urlList, int showIndex) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("bundle_key_url_string_array", urlList.toArray(new String[urlList.size()]));
        bundle.putInt("bundle_key_show_index", showIndex);
        QsHelper.intent2Activity(PhotoViewpagerActivity.class, bundle, android.R.anim.fade_in, 0);
    }

    /**
     * The cast to T is unchecked and erased, so a checked Throwable leaves without being wrapped.
     * The RuntimeException return type only lets callers write throw sneakyThrow(...); the method
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
