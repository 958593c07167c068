/*
 * Shows one video course: a header image, an AliVideoView player, two tabs (introduction and
 * catalogue), a bottom bar for consulting and subscribing, and sharing. initData checks classId,
 * prepares the player and asks OpenVideoDetailPresenter for the course, while the public methods
 * updateView, displayVideo, askPayResult, jumpToPayH5 and paySuccessRefresh apply loaded course,
 * lesson and order data. Buying starts from the pay tap, which requests an order; jumpToPayH5
 * keeps the order in mPayData and opens the H5 pay page, and onResume checks that order once on
 * return. The shouldPausePlayerWhenActivityPause flag is shared with the full-screen hand-off, so
 * the player keeps running while OpenVideoFullScreenActivity opens.
 */
package com.prinerex.openvideo;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alivc.player.MediaPlayer;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseViewpagerActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.LessonEvent;
import com.prinerex.common.event.EmptyEvents.ClassRefreshEvent;
import com.prinerex.common.http.model.resp.ModelOpenClassPayOrder;
import com.prinerex.common.http.model.resp.ModelOpenVideoDetail;
import com.prinerex.common.http.model.resp.ModelOpenVideoInfo;
import com.prinerex.common.utils.AesUtil;
import com.prinerex.common.utils.EncryptionHelper;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.video.AliVideoView;
import com.prinerex.common.widget.video.gesture.NoOpIconClickListener;
import com.prinerex.openclass.OpenClassPayH5Activity;
import com.prinerex.openvideo.dialog.CustomerServiceDialog;
import com.prinerex.openvideo.fragment.OpenVideoDetailIntroduceFragment;
import com.prinerex.openvideo.fragment.OpenVideoDetailListFragment;
import com.prinerex.openvideo.presenter.OpenVideoDetailPresenter;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsViewPagerAdapter;
import com.garletix.qsbase.mvp.model.QsModelPager;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

@Presenter(value = OpenVideoDetailPresenter.class)
public class OpenVideoDetailActivity extends BaseViewpagerActivity<OpenVideoDetailPresenter> {
    /**
     * One static part for each main-thread wrapper method, built once in the static initializer
     * and reused by every Factory.makeJP call.
     */
    private static JoinPoint.StaticPart askPayResultPart;
    private static JoinPoint.StaticPart paySuccessRefreshPart;
    private static JoinPoint.StaticPart jumpToPayH5Part;

    static {
        initJoinPointParts();
    }

    /**
     * Each part records the wrapped method's name, declaring class, parameter type and name, and
     * void return.
     */
    private static void initJoinPointParts() {
        Factory factory = new Factory("OpenVideoDetailActivity.java", OpenVideoDetailActivity.class);
        askPayResultPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "askPayResult", "com.prinerex.openvideo.OpenVideoDetailActivity", "java.lang.String", "payOrderNum", "", "void"), 276);
        paySuccessRefreshPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "paySuccessRefresh", "com.prinerex.openvideo.OpenVideoDetailActivity", "", "", "", "void"), 292);
        jumpToPayH5Part = factory.makeSJP("method-execution", factory.makeMethodSig("1", "jumpToPayH5", "com.prinerex.openvideo.OpenVideoDetailActivity", "com.prinerex.common.http.model.resp.ModelOpenClassPayOrder", "payData", "", "void"), 301);
    }

    /**
     * Must be non-empty, or initData finishes the activity. It is reused for every data reload and
     * pay-order request.
     */
    String classId;
    ImageView iv_header_bg;
    TextView tv_ask;
    TextView tv_pay;
    TextView tv_price;
    ImageView iv_close;
    View lv_bottom;
    ImageView iv_share;
    AliVideoView vv_video;

    /**
     * Set to true in initData and on every onResume. It is cleared only when opening full screen,
     * so that hand-off does not pause vv_video.
     */
    private boolean shouldPausePlayerWhenActivityPause;
    /**
     * Stays null until the first updateView, so click, share and page handlers check it first.
     */
    private ModelOpenVideoDetail mData;
    /**
     * Holds the order opened in the H5 pay page until the next onResume checks it and clears it.
     */
    private ModelOpenClassPayOrder mPayData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fullScreenFix();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_open_video_detail;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    protected int getTabsIndicatorColor() {
        return getResources().getColor(R.color.font_red);
    }

    @Override
    protected float getTabsIndicatorWidth() {
        return 32;
    }

    @Override
    protected int getTabsTitleSize() {
        return 16;
    }

    @Override
    public int getTabItemLayout() {
        return 0;
    }

    /**
     * Returns null because the pages depend on course data; updateView builds them once that data
     * arrives.
     */
    @Override
    public QsModelPager[] getModelPagers() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        L.i(initTag(), "initData.... classId:" + classId);
        shouldPausePlayerWhenActivityPause = true;
        // A null or empty classId shows a toast and finishes early, so the player is never
        // prepared and no request is sent.
        if (TextUtils.isEmpty(classId)) {
            QsToast.show("传参错误");
            activityFinish();
            return;
        }
        vv_video.prepare(this);
        // Once the player reports frame info, the activity's own close and share icons are hidden,
        // and back and share are then handled by the player's icon callbacks below.
        vv_video.setFrameInfoListener(new MediaPlayer.MediaPlayerFrameInfoListener() {
            @Override
            public void onFrameInfoListener() {
                iv_close.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);
            }
        });
        vv_video.setOnIconClickListener(new NoOpIconClickListener() {
            @Override
            public void onBackIconClick() {
                activityFinish();
            }

            @Override
            public void onShareIconClick() {
                requestShare();
            }

            // Does nothing until course info has loaded. The course_id is passed under the
            // lesson-id key.
            @Override
            public void onFullScreenIconClick() {
                if (mData != null && mData.info != null) {
                    shouldPausePlayerWhenActivityPause = false;

                    Bundle bundle = new Bundle();
                    bundle.putString("bk_open_video_lesson_id", mData.info.course_id);
                    intent2Activity(OpenVideoFullScreenActivity.class, bundle);
                }
            }
        });
        // Everything else on screen waits for this request's result.
        getPresenter().requestData(classId);
    }

    /**
     * The first call builds the tab pages. Later calls, such as the reload after payment, push the
     * new info into the existing fragments instead of recreating them.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateView(ModelOpenVideoDetail data) {
        showContentView();
        mData = data;
        QsHelper.getImageHelper().createRequest().load(mData.info.course_pic).into(iv_header_bg);
        QsViewPagerAdapter adapter = getViewPagerAdapter();
        if (adapter == null) {
            // Page 0 is the introduction and page 1 is the catalogue.
            QsModelPager[] pagers = new QsModelPager[]{createModelPager(0), createModelPager(1)};
            initViewPager(pagers, 3);
        } else {
            for (QsModelPager pager : adapter.getAllData()) {
                if (pager.fragment instanceof OpenVideoDetailIntroduceFragment) {
                    ((OpenVideoDetailIntroduceFragment) pager.fragment).setViewData(mData.info);
                } else if (pager.fragment instanceof OpenVideoDetailListFragment) {
                    ((OpenVideoDetailListFragment) pager.fragment).setViewData(mData.info);
                }
            }
        }
        // For a bought course the button opens lessons and the price is hidden. The bottom bar
        // stays only on tab 0, matching onPageSelected.
        if (mData.info.isBuy()) {
            tv_pay.setText("去听课");
            tv_price.setVisibility(View.GONE);
            if (getViewPager().getCurrentItem() != 0) lv_bottom.setVisibility(View.GONE);
        } else {
            // For a course not yet bought, the subscribe price goes on the button and the original
            // price is struck through; for example, ori_price "199" shows as a crossed-out "¥199".
            tv_pay.setText(String.format("订阅 ¥%s", mData.info.sub_price));
            tv_price.getPaint().setAntiAlias(true);
            // OR-ing in the strike flag keeps the paint's existing flags.
            tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price.setText(String.format("¥%s", mData.info.ori_price));
        }
    }

    /**
     * Hides the header image so the player shows. The title is read from mData, so updateView must
     * have run first.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void displayVideo(ModelOpenVideoInfo.InfoModel info) {
        if (L.isEnable()) L.i(initTag(), "displayVideo........ info:" + info.toString());

        iv_header_bg.setVisibility(View.GONE);
        vv_video.setTitle(mData.info.course_name);
        vv_video.setLessonId(info.lesson_id);
        vv_video.play(info.media_path);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask:
                if (mData != null) {
                    new CustomerServiceDialog().show(mData.info.wechat_pic);
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.视频课程详情_咨询);
                }
                break;
            // A bought course just switches to the catalogue tab. Otherwise an order is requested
            // only when the network is up, and a toast is shown when it is not.
            case R.id.lv_pay:
                if (mData != null&&mData.info!=null) {
                    if (mData.info.isBuy()) {
                        getViewPager().setCurrentItem(1);
                    } else {
                        if (QsHelper.isNetworkAvailable()) {
                            getPresenter().getPayOrder(classId);
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.视频课程详情_订阅);
                        } else {
                            QsToast.show(R.string.network_bad);
                        }
                    }
                }
                break;
            case R.id.iv_close:
                activityFinish();
                break;
            case R.id.iv_share:
                requestShare();
                break;
        }
    }

    /**
     * Position 0 gives the introduction page and any other value gives the catalogue. Both get
     * mData.info and, when the intent has extras, those extras as arguments.
     */
    private QsModelPager createModelPager(int position) {
        QsModelPager pager = new QsModelPager();
        if (position == 0) {
            OpenVideoDetailIntroduceFragment fragment = new OpenVideoDetailIntroduceFragment();
            fragment.setViewData(mData.info);
            pager.fragment = fragment;
            pager.title = "介绍";
        } else {
            OpenVideoDetailListFragment fragment = new OpenVideoDetailListFragment();
            fragment.setViewData(mData.info);
            pager.fragment = fragment;
            pager.title = "目录";
        }
        if (getIntent().getExtras() != null) {
            pager.fragment.setArguments(getIntent().getExtras());
        }
        pager.position = position;
        return pager;
    }

    /**
     * This is the body of askPayResult. It is skipped once the activity is finishing, and it
     * closes the loading view before asking.
     */
    static final void askPayResult_aroundBody4(OpenVideoDetailActivity activity, final String payOrderNum, JoinPoint joinPoint) {
        if (activity.isFinishing()) return;
        activity.loadingClose();
        // Only button 0 rechecks the order, passing true. Choosing button 1 runs nothing here.
        CommonDialog.createBuilder().setTitle("提示").setMessage("是否完成付款？").setPositiveButton(0, "已完成付款").setNegativeButton(1, "重新购买").setItemClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    activity.getPresenter().checkPayOrder(payOrderNum, true);
                }
            }
        }).show();
    }

    /**
     * Does not run the body itself: it packs the activity, the order number and a JoinPoint into
     * an array and hands a closure over them to ThreadAspect.onMainExecutor.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void askPayResult(final String payOrderNum) {
        try {
            JoinPoint joinPoint = Factory.makeJP(askPayResultPart, this, this, payOrderNum);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, payOrderNum, joinPoint};
            aspect.onMainExecutor(new AskPayResultAroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect is rethrown unchanged, checked ones included.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * This is the body of paySuccessRefresh. It reloads the course so updateView can switch the
     * bar to its bought state.
     */
    static final void paySuccessRefresh_aroundBody6(OpenVideoDetailActivity activity, JoinPoint joinPoint) {
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.视频课程支付成功);
        activity.getPresenter().requestData(activity.classId);
        // Tells other event-bus subscribers that class data changed.
        QsHelper.eventPost(new ClassRefreshEvent());
    }

    @ThreadPoint(ThreadType.MAIN)
    public void paySuccessRefresh() {
        try {
            JoinPoint joinPoint = Factory.makeJP(paySuccessRefreshPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new PaySuccessRefreshAroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * This is the body of jumpToPayH5. Storing the order first lets onResume check it when the
     * user returns from the pay page.
     */
    static final void jumpToPayH5_aroundBody8(OpenVideoDetailActivity activity, ModelOpenClassPayOrder payData, JoinPoint joinPoint) {
        activity.mPayData = payData;

        Bundle bundle = new Bundle();
        bundle.putString("bk_url_pay_success", activity.mPayData.data.paySuccessCallBackPath);
        bundle.putString("bk_url", activity.mPayData.data.htmlPath);
        bundle.putString("bk_url_pay_referer", activity.mPayData.data.referer);
        activity.intent2Activity(OpenClassPayH5Activity.class, bundle);
    }

    /**
     * Wraps the body the same way askPayResult does, with payData in the state array.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void jumpToPayH5(ModelOpenClassPayOrder payData) {
        try {
            JoinPoint joinPoint = Factory.makeJP(jumpToPayH5Part, this, this, payData);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, payData, joinPoint};
            aspect.onMainExecutor(new JumpToPayH5AroundBody(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 拼接分享链接 传给服务端
     */
    @ThreadPoint(ThreadType.WORK)
    private void requestShare() {
        // Does nothing unless data is loaded and share_url is non-empty.
        if (mData != null && !TextUtils.isEmpty(mData.info.share_url)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("channelId", String.valueOf(mData.info.channel_id));
            map.put("courseId", mData.info.course_id);
            map.put("client_type", "app");
            // The server time is sent along with the channel, course and client type; the map is
            // encrypted and then URI-encoded so it can sit in a query value.
            map.put("t", String.valueOf(AesUtil.getServerTime()));
            String shareParams = EncryptionHelper.encryptParams(map);
            shareParams = Uri.encode(shareParams);
            String title = "书法课程-" + mData.info.course_name;
            // For teacher A and course B the description is "A主讲B", followed by the free-trial
            // suffix when haveFreeVideo is true.
            String desc = mData.info.teacher_name + "主讲" +
                    mData.info.course_name + (mData.info.haveFreeVideo() ? "，免费试听" : "");
            String imageUrl = mData.info.teacher_pic;
            String shareUrl;
            if (mData.info.share_url.contains("#")) {
                Uri uri = Uri.parse(mData.info.share_url);
                shareUrl = uri.getScheme() + "://" + uri.getHost() + uri.getPath() + "?#" + uri.getFragment() + "?p=" + shareParams;
            } else {
                shareUrl = mData.info.share_url + "?p=" + shareParams;
            }
            getPresenter().requestShare(title, desc, shareUrl, imageUrl);
            L.i(initTag(), "requestShareEvent.....shareUrl:" + shareUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the flag was cleared for full screen, the player keeps its state instead of
        // pausing.
        if (shouldPausePlayerWhenActivityPause) vv_video.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the flag here means only the one pause during the full-screen hand-off is
        // skipped.
        shouldPausePlayerWhenActivityPause = true;
        if (mPayData != null) {
            // The check passes false, unlike the dialog's recheck with true. mPayData is then
            // cleared so later resumes do not check the same order again.
            getPresenter().checkPayOrder("" + mPayData.data.orderNumber, false);
            mPayData = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class tears down the activity.
        vv_video.destroy();
        super.onDestroy();
    }

    /**
     * Receives lesson taps through the event bus enabled by isOpenEventBus.
     */
    @Subscribe
    public void onEvent(LessonEvent.LessonPlayEvent playEvent) {
        vv_video.showLoading(true);
        if (QsHelper.isNetworkAvailable()) {
            getPresenter().requestVideoInfo(playEvent.lessonId);
        } else {
            // When offline, play(null) is given in place of a path, and a toast is shown.
            vv_video.play(null);
            QsToast.show(R.string.network_error);
        }
    }

    @Override
    public void initTab(View convertView, QsModelPager pager) {
    }

    /**
     * Only bought courses change the bar: selecting tab 1 hides it and any other tab shows it
     * again. For a course not yet bought it stays as set in updateView.
     */
    @Override
    public void onPageSelected(View llTabsContainer, View indicatorView, int position, int itemWidth) {
        super.onPageSelected(llTabsContainer, indicatorView, position, itemWidth);
        if (mData != null && mData.info.isBuy()) {
            if (position == 1) {
                lv_bottom.setVisibility(View.GONE);
            } else if (lv_bottom.getVisibility() == View.GONE) {
                lv_bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The unchecked generic cast is not checked at run time, so the Throwable escapes as-is. The
     * RuntimeException return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
