package com.prinerex.user.fragment;

import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseViewpagerFragment;
import com.prinerex.common.event.AppUpdateEvents.HasNewsEvent;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.EventUploadUtils;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.model.QsModelPager;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * Two-tab message screen with notices at index 0 and messages at index 1. The tab titles scale and
 * change colour as the pager scrolls.
 */
public class MessageFragment extends BaseViewpagerFragment {
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MessageFragment.java", MessageFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateMessageTips", "com.prinerex.user.fragment.MessageFragment", "", "", "", "void"), 146);
    }

    private int fontBlackColor;
    private int fontAccentColor;

    View iv_actionbar_left;
    TextView tv_title_left;
    TextView tv_tips_left;
    TextView tv_title_right;
    TextView tv_tips_right;

    /**
     * Order matches the pager positions: tabNames[0] titles page 0 and the left tab, and
     * tabNames[1] titles page 1 and the right tab.
     */
    private String[] tabNames = new String[]{"通知", "消息"};

    @Override public QsModelPager[] getModelPagers() {
        QsModelPager pager_0 = createModelPager(0);
        pager_0.fragment = MessageListFragment.getInstance("0");
        QsModelPager pager_1 = createModelPager(1);
        pager_1.fragment = MessageListFragment.getInstance("1");
        return new QsModelPager[]{pager_0, pager_1};
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public int layoutId() {
        return R.layout.fragment_message;
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        tv_title_left.setText(tabNames[0]);
        tv_title_right.setText(tabNames[1]);
        fontBlackColor = QsHelper.getColor(R.color.font_dark);
        fontAccentColor = QsHelper.getColor(R.color.colorAccent);
        iv_actionbar_left.setVisibility(View.VISIBLE);

        // Opens on the messages tab (index 1) without animation. The badges are filled here so the
        // counts show before any HasNewsEvent arrives.
        setIndex(1, false);
        updateMessageTips();
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // position is the left page of the visible pair, and positionOffset runs from 0 to 1
        // toward the next page. At position 0 with offset 0.3, the left title gets 0.7 and the
        // right gets 0.3. At position 1 nothing lies to the right, so the left title stays at 0.
        switch (position) {
            case 0:
                setViewScale(tv_title_left, 1 - positionOffset);
                setViewScale(tv_title_right, positionOffset);
                break;
            case 1:
                setViewScale(tv_title_left, 0);
                setViewScale(tv_title_right, 1 - positionOffset);
                break;
        }
    }

    @Override public void onPageSelected(View oldView, View selectView, int position, int positionOffsetPixels) {
        super.onPageSelected(oldView, selectView, position, positionOffsetPixels);
        // Position 0 reports the notice event, and every other position reports the message event.
        EventUploadUtils.uploadEvent(position == 0 ? EventUploadUtils.EventType.消息_通知 : EventUploadUtils.EventType.消息_消息);
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left:
                activityFinish();
                break;
            case R.id.vg_title_left:
                setIndex(0, true);
                break;
            case R.id.vg_title_right:
                setIndex(1, true);
                break;
        }
    }

    /**
     * Maps scale 0..1 to a size of 0.9..1.0 and a colour from font_dark to colorAccent. For
     * example, 0.5 gives 0.95 and an even blend. A null view is skipped.
     */
    private void setViewScale(TextView v, float scale) {
        if (v != null) {
            int argb = ColorUtils.blendARGB(fontBlackColor, fontAccentColor, scale);
            v.setScaleX((9 + scale) / 10);
            v.setScaleY((9 + scale) / 10);
            v.setTextColor(argb);
        }
    }

    /**
     * position indexes tabNames, so only 0 and 1 are valid.
     */
    private QsModelPager createModelPager(int position) {
        QsModelPager modelPager = new QsModelPager();
        modelPager.position = position;
        modelPager.title = tabNames[position];
        return modelPager;
    }

    @Subscribe
    public void onEvent(HasNewsEvent event) {
        updateMessageTips();
    }

    /**
     * Pinned to the main thread because it touches views and is also reached from the event
     * handler. A count of zero or less hides the badge with INVISIBLE, which keeps its layout
     * space.
     */
    static final void updateMessageTips_aroundBody0(MessageFragment fragment, JoinPoint joinPoint) {
        int noticeNews = UserConfig.getInstance().noticeNews;
        int messageNews = UserConfig.getInstance().messageNews;
        if (noticeNews > 0) {
            fragment.tv_tips_left.setVisibility(View.VISIBLE);
            fragment.tv_tips_left.setText(String.valueOf(noticeNews));
        } else {
            fragment.tv_tips_left.setVisibility(View.INVISIBLE);
        }
        if (messageNews > 0) {
            fragment.tv_tips_right.setVisibility(View.VISIBLE);
            fragment.tv_tips_right.setText(String.valueOf(messageNews));
        } else {
            fragment.tv_tips_right.setVisibility(View.INVISIBLE);
        }
    }

    @ThreadPoint(ThreadType.MAIN) private void updateMessageTips() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new MessageTipsClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
