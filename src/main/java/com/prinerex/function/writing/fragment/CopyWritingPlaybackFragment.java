/*
 * Shows a pager of recorded writing replays, with one PlaybackChildFragment per entry of
 * mCharacters and a tab strip showing each character's standard image. Tab clicks, the previous
 * and next buttons and finished replays all pick a page through setIndex. When a page is selected,
 * the replay on the old page is stopped, and only after it reports stopped does the new page
 * start. If nothing was playing, the new page starts after a 500 ms delay. Callbacks that may
 * arrive off the main thread are passed through ThreadAspect wrappers, whose work lives in the
 * static ...Body methods. mCharacters, mLogicVideo and the size fields must be set before the
 * pagers are first built, because the children copy them at that point.
 */
package com.prinerex.function.writing.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseViewpagerFragment;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.commonlogic.StorageManager;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.old.dao.TFontsInfo;
import com.prinerex.util.CommonUtils;
import com.prinerex.view.DemoPath;
import com.prinerex.view.ReplaySpeedPicker;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.glide.transform.BlurTransformation;
import com.garletix.qsbase.common.widget.viewpager.PagerSlidingTabStrip;
import com.garletix.qsbase.common.widget.viewpager.ViewPagerHelper;
import com.garletix.qsbase.mvp.adapter.QsTabViewPagerAdapter;
import com.garletix.qsbase.mvp.adapter.QsViewPagerAdapter;
import com.garletix.qsbase.mvp.model.QsModelPager;

import java.io.File;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class CopyWritingPlaybackFragment extends BaseViewpagerFragment {
    /**
     * Font whose background image, blurred, fills writing_bg_blur in initData.
     */
    public String mFontId;
    /**
     * True from a previous/next press until the current page reports its replay stopped, so a
     * second press in that window is dropped.
     */
    private boolean isPreNexting;
    /**
     * One pager page per entry. Its size also drives the wrap-around in navigation and the total
     * shown in the title.
     */
    public ArrayList<FontCharacterInfo> mCharacters;
    /**
     * Built once by getModelPagers. Every later index into it is range-checked against its length,
     * except in preOrNext and stopNowReplayAndGoingtoDetach.
     */
    private QsModelPager[] mPagers;

    /**
     * Copied into every child fragment when the pagers are built. wrigintWidthHeight also sets the
     * x offset of the writing area.
     */
    public int mLeftTopImgWH, wrigintWidthHeight;
    /**
     * Screen position of the writing area, computed on the first applyWritingPlayBack and then
     * reused for every page.
     */
    private int[] mLocationChildWriting;
    public StorageManager mLogicVideo;

    /**
     * Page to open on in initData. Values of 0 or less start the replay of page 0 directly.
     */
    public int targetPosition;
    /**
     * Cleared in initData and set by stopNowReplayAndGoingtoDetach. Delayed replay starts check
     * it, so they do nothing once detaching has begun.
     */
    public boolean isGoingToDetach;

    @Override public int getTabItemLayout() {return R.layout.tab_play_back;}

    @Override protected int getTabPaddingLeftRight() {return 0;}

    @Override protected int getTabsIndicatorColor() {return 0;}

    @Override protected boolean getTabsShouldExpand() {return false;}

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public int layoutId() {
        return R.layout.fragment_play_back_main;
    }

    /**
     * Lazily builds one pager per character, indexed the same way as mCharacters, and caches the
     * array. mCharacters must be non-null on the first call.
     */
    @Override public QsModelPager[] getModelPagers() {
        if (mPagers == null) {
            mPagers = new QsModelPager[mCharacters.size()];

            for (int j = 0; j < mCharacters.size(); j++) {
                FontCharacterInfo mFontCharInfo = mCharacters.get(j);
                QsModelPager pager = new QsModelPager();

                mPagers[j] = pager;
                pager.position = j;
                // Titles are just the index as text, such as "0", "1", "2". The tab shows an image
                // instead.
                pager.title = j + "";
                // Child state is assigned as plain fields before the fragment is attached.
                // mCurrentPosition lets the child report which page a stop or finish came from.
                pager.fragment = new PlaybackChildFragment();
                ((PlaybackChildFragment) pager.fragment).mFontCharInfo = mFontCharInfo;
                ((PlaybackChildFragment) pager.fragment).mLogicVideo = mLogicVideo;
                ((PlaybackChildFragment) pager.fragment).mLeftTopImgWH = mLeftTopImgWH;
                ((PlaybackChildFragment) pager.fragment).wrigintWidthHeight = wrigintWidthHeight;
                ((PlaybackChildFragment) pager.fragment).mCurrentPosition = j;
                ((PlaybackChildFragment) pager.fragment).mParentFragment = this;
            }
        }
        return mPagers;
    }

    /**
     * A null bundle leaves the fragment with no arguments rather than an empty set.
     */
    public static CopyWritingPlaybackFragment getInstance(Bundle bundle) {
        CopyWritingPlaybackFragment f = new CopyWritingPlaybackFragment();
        if (bundle != null) f.setArguments(bundle);
        return f;
    }

    /**
     * Loads the character's standard picture into the tab image. Only the tab at position 0 starts
     * with the stroke background.
     */
    @Override public void initTab(View tabView, QsModelPager modelPager) {
        super.initTab(tabView, modelPager);
        ImageView iv_tab = (ImageView) tabView.findViewById(R.id.iv_tab);
        int padding = (int) QsHelper.getDimension(R.dimen.width_10);
        iv_tab.setPadding(padding, padding, padding, padding);
        QsHelper.getImageHelper().createRequest().fitCenter().load(new File(((PlaybackChildFragment) modelPager.fragment).mFontCharInfo.getStandardPicFileDir(false))).into(iv_tab);
        setTabState(tabView, modelPager.position == 0);
    }

    @Override public void initData(Bundle bundle) {
        super.initData(bundle);
        isGoingToDetach = false;
        L.e(initTag(), "initData   ------------------------------------");
        getTabs().getTabsContainer().setGravity(Gravity.CENTER_HORIZONTAL);
        // The picker is as wide as the screen minus two width_20 margins. For example, a 1080 px
        // screen with width_20 = 40 px gives 1000.
        speedpicker_replay.show(DisplayUtils.getScreenWidth() - (int) QsHelper.getDimension(R.dimen.width_20) * 2, (int) QsHelper.getDimension(R.dimen.width_60), DemoPath.Replay_Speed_Normal);
        // Replay_Speed is a static value on DemoPath that all replays read. It is reset to normal
        // on each initData and then follows the picker.
        DemoPath.Replay_Speed = DemoPath.Replay_Speed_Normal;
        speedpicker_replay.setPickerListener(new ReplaySpeedPicker.ReplaySpeedPickerListener() {
            @Override public void onSpeedSelected(int pickerSpeed) {
                DemoPath.Replay_Speed=pickerSpeed;
            }

        });
        tabs.setOnTabClickListener(new PagerSlidingTabStrip.OnTabItemClickListener() {
            @Override public void onClick(int position) {
                // Tab clicks less than 500 ms after the previous click are logged and ignored.
                if (CommonUtils.isRepeatClick(500)) {
                    L.e(initTag(), "111111111111111111111111111111点击太快啦！");
                } else setIndex(position, false);
            }
        });
        // Assumes the host is a CopyWritingActivity. The cast throws otherwise.
        writing_char_bg.setImageBitmap(((CopyWritingActivity) getActivity()).mBitmapTempBg);
        L.e(initTag(), "initData   ------------------------------------1");

        // Page 0 is opened by calling applyWritingPlayBack directly, with lastPosition -1 so that
        // no earlier replay is stopped. Other targets go through setIndex.
        if (targetPosition > 0) {
            setIndex(targetPosition, false);
        } else applyWritingPlayBack(targetPosition, -1);

        QsHelper.getImageHelper().createRequest().transform(new BlurTransformation(4, 3)).load(new File(TFontsInfo.getPathBg(mFontId, false))).into(writing_bg_blur);
    }

    /**
     * Its on-screen y position anchors the vertical position of the writing area.
     */
    LinearLayout layout_replay_tab;

    ImageView writing_bg_blur;
    ReplaySpeedPicker speedpicker_replay;
    ImageView writing_char_bg;

    /**
     * Uses the child fragment manager, so the page fragments belong to this fragment.
     */
    @Override protected QsViewPagerAdapter createPagerAdapter(ViewPagerHelper helper) {
        return new MyViewPagerAdapter(getChildFragmentManager(), helper);
    }

    /**
     * Ignores selections that arrive after the fragment has lost its activity or been detached.
     */
    @Override public void onPageSelected(View fromTabView, View toTabView, int currentPosition, int lastPosition) {
        super.onPageSelected(fromTabView, toTabView, currentPosition, lastPosition);
        L.e(initTag(), "onPageSelected.... currentPosition = " + currentPosition + "   oldPosition = " + lastPosition + "    targetPosition=" + targetPosition);
        FragmentActivity attachActivity = getActivity();
        if (!isDetached() && attachActivity != null) {
            setTabState(toTabView, false);
            setTabState(fromTabView, true);
            applyWritingPlayBack(currentPosition, lastPosition);
        }
    }

    /**
     * Switches the replay from lastPosition to currentPosition, repositions the background and
     * updates the title. A lastPosition outside mPagers, such as -1, means there is no previous
     * replay to stop.
     */
    private void applyWritingPlayBack(final int currentPosition, final int lastPosition) {
        FragmentActivity attachActivity = getActivity();
        if (attachActivity instanceof CopyWritingActivity && !isDetached()) {
            final CopyWritingActivity mAtivity = (CopyWritingActivity) attachActivity;
            // If the old page is still playing, it is stopped first. The new page starts only from
            // onReplayStoped, through onChildReplayStoped.
            if (lastPosition >= 0 && lastPosition < mPagers.length && mPagers[lastPosition].fragment != null) {
                if (((PlaybackChildFragment) mPagers[lastPosition].fragment).isVideoShow()) {
                    ((PlaybackChildFragment) mPagers[lastPosition].fragment).showVideo(false, new DemoPath.ReplayListener() {
                        @Override public void onReplayPoint(int point) {
                        }

                        @Override public void onReplayStoped(int stopedP) {
                            L.e(initTag(), " on replay stoped p =" + stopedP + "    oldPosition=" + lastPosition);
                            // Passing lastPosition as oldP lets the body start currentPosition
                            // only when the stop came from this old page.
                            onChildReplayStoped(stopedP, lastPosition, currentPosition);
                        }

                        @Override public void onReplayFinished(int position) {

                        }
                    });
                } else {
                    // The old page was not playing, so the new page starts after 500 ms.
                    QsHelper.postDelayed(new Runnable() {
                        @Override public void run() {
                            // Bounds and state are checked again inside the runnable, because the
                            // fragment may be detaching by the time it runs.
                            if (currentPosition >= 0 && currentPosition < mPagers.length && mPagers[currentPosition].fragment != null) {
                                L.e(initTag(), "initData   ------------------------------------2  isDetached()=" + isDetached() + "    isGoingToDetach=" + isGoingToDetach);
                                if (!isDetached() && !isGoingToDetach) {
                                    ((PlaybackChildFragment) mPagers[currentPosition].fragment).showVideo(true, mReplayListeer);
                                }
                            }
                        }
                    }, 500);
                }
            } else {
                // No valid previous page, as on first entry, so the new page is scheduled
                // directly.
                QsHelper.postDelayed(new Runnable() {
                    @Override public void run() {
                        if (currentPosition >= 0 && currentPosition < mPagers.length && mPagers[currentPosition].fragment != null) {
                            L.e(initTag(), "initData   ------------------------------------2  111isDetached()=" + isDetached() + "    isGoingToDetach=" + isGoingToDetach);
                            if (!isDetached() && !isGoingToDetach) {
                                ((PlaybackChildFragment) mPagers[currentPosition].fragment).showVideo(true, mReplayListeer);
                            }
                        }
                    }
                }, 500);
            }

            // Failures while measuring or resetting the background are only printed. The title
            // update below still runs.
            try {
                if (mLocationChildWriting == null) {
                    mLocationChildWriting = new int[2];
                    // Centres the writing square horizontally. For example, screen 1080 and
                    // wrigintWidthHeight 600 give x = 240.
                    mLocationChildWriting[0] = (DisplayUtils.getScreenWidth() - wrigintWidthHeight) / 2;
                    int[] viewloaction = new int[2];
                    layout_replay_tab.getLocationOnScreen(viewloaction);
                    // y is the top of layout_replay_tab on screen plus width_100.
                    mLocationChildWriting[1] = viewloaction[1] + (int) QsHelper.getDimension(R.dimen.width_100);
                    L.e(initTag(), "mLocationChildWriting     x=" + mLocationChildWriting[0] + "    y=" + mLocationChildWriting[1]);
                }
                mAtivity.resetImageBg(mLocationChildWriting, writing_char_bg, currentPosition);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // For currentPosition 1 with 5 characters, the title ends in " 2/5".
            mAtivity.updateTitleText(false, String.format(getString(R.string.str_writing_replay) + " %d/%d", (currentPosition + 1), mCharacters.size()));
        }
    }

    /**
     * Listener given to every replay started here. Only a finished replay matters, and it moves on
     * through onChildReplayFinished.
     */
    DemoPath.ReplayListener mReplayListeer = new DemoPath.ReplayListener() {
        @Override public void onReplayFinished(final int position) {
            AppLog.logError(initTag(), "onReplayFinished---------------------------position=" + position + "    getViewPager().getCurrentItem()=" + getViewPager().getCurrentItem());
            onChildReplayFinished(position);
        }

        @Override public void onReplayStoped(int stopedP) {

        }

        @Override public void onReplayPoint(int point) {

        }
    };

    private Drawable tabBackground;

    /**
     * Gives the tab image the stroke background when isSelected is true and clears it otherwise. A
     * null tabView is ignored. The drawable is loaded once and shared by all tabs.
     */
    private void setTabState(View tabView, boolean isSelected) {
        if (tabView != null) {
            View tabIv = tabView.findViewById(R.id.iv_tab);
            if (tabBackground == null) {
                tabBackground = QsHelper.getDrawable(R.drawable.shape_rect_white_stroke);
            }
            tabIv.setBackgroundDrawable(isSelected ? tabBackground : null);
        }
    }

    static {
        // Fills the static join point parts before any wrapper method can run.
        initJoinPoints();
    }

    private static JoinPoint.StaticPart onChildReplayStopedPoint;

    // Runs onChildReplayStopedBody on the main thread through ThreadAspect.
    @ThreadPoint(ThreadType.MAIN)
    public void onChildReplayStoped(final int stopedP, final int oldP, int currentP) {
        // Boxes the int arguments into a JoinPoint and a closure. ThreadAspect then runs
        // onChildReplayStopedBody through its main-thread executor.
        try {
            JoinPoint joinPoint = Factory.makeJP(onChildReplayStopedPoint, this, this, new Object[]{Conversions.intObject(stopedP), Conversions.intObject(oldP), Conversions.intObject(currentP)});
            ThreadAspect.aspectOf().onMainExecutor(new ChildReplayStopedAction(new Object[]{this, Conversions.intObject(stopedP), Conversions.intObject(oldP), Conversions.intObject(currentP), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows the caught throwable unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Starts the current page only if the page that stopped is the one being left. For example,
     * moving from 2 to 3 gives stopedP 2 and oldP 2, so page 3 starts. A stop reported by another
     * page starts nothing.
     */
    static final void onChildReplayStopedBody(CopyWritingPlaybackFragment __this, final int stopedP, final int oldP, int currentP, JoinPoint thisJoinPoint) {
        if (stopedP == oldP) {
            if (currentP >= 0 && currentP < __this.mPagers.length && __this.mPagers[currentP].fragment != null) {
                ((PlaybackChildFragment) __this.mPagers[currentP].fragment).showVideo(true, __this.mReplayListeer);
            }
        }
    }

    private static JoinPoint.StaticPart setIndexshowPoint;

    /**
     * Runs on the main thread and moves the pager without the boolean flag that setIndex takes.
     */
    static final void setIndexshowBody(CopyWritingPlaybackFragment __this, int position, JoinPoint thisJoinPoint) {
        __this.setIndex(position, false);
    }

    /**
     * Wrapper used by preOrNext after a stop callback. It hands setIndex to the main-thread
     * executor in the same way onChildReplayStoped does.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void setIndexshow(final int position) {
        try {
            JoinPoint joinPoint = Factory.makeJP(setIndexshowPoint, this, this, Conversions.intObject(position));
            ThreadAspect.aspectOf().onMainExecutor(new SetIndexShowAction(new Object[]{this, Conversions.intObject(position), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static JoinPoint.StaticPart onChildReplayFinishedPoint;

    /**
     * With one character, that replay restarts, giving an endless loop. Otherwise the pager
     * advances only if the finished page is still the current item, so a late finish from a page
     * already left is ignored. The last page wraps to 0. For example, with 4 characters, finishing
     * at 3 goes to 0 and finishing at 1 goes to 2.
     */
    static final void onChildReplayFinishedBody(CopyWritingPlaybackFragment __this, int position, JoinPoint thisJoinPoint) {
        if (!__this.isDetached() && __this.getActivity() != null) {
            if (__this.mCharacters.size() == 1) {
                ((PlaybackChildFragment) __this.mPagers[0].fragment).showVideo(true, __this.mReplayListeer);
            } else {
                if (__this.getViewPager().getCurrentItem() == position) {
                    if (position == __this.mCharacters.size() - 1) {
                        __this.setIndex(0, false);
                    } else {
                        __this.setIndex(position + 1, false);
                    }
                }
            }
        }
    }

    /**
     * Entry point from mReplayListeer. It defers onChildReplayFinishedBody to the main thread.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void onChildReplayFinished(final int position) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onChildReplayFinishedPoint, this, this, Conversions.intObject(position));
            ThreadAspect.aspectOf().onMainExecutor(new ChildReplayFinishedAction(new Object[]{this, Conversions.intObject(position), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds the method signatures for the three main-thread wrappers once. Each call then reuses
     * its StaticPart when building a JoinPoint.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CopyWritingPlaybackFragment.java", CopyWritingPlaybackFragment.class);
        onChildReplayStopedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onChildReplayStoped", "com.prinerex.function.writing.fragment.CopyWritingPlaybackFragment", "int:int:int", "stopedP:oldP:currentP", "", "void"), 275);
        setIndexshowPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setIndexshow", "com.prinerex.function.writing.fragment.CopyWritingPlaybackFragment", "int", "position", "", "void"), 283);
        onChildReplayFinishedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onChildReplayFinished", "com.prinerex.function.writing.fragment.CopyWritingPlaybackFragment", "int", "position", "", "void"), 288);
    }

    /**
     * Clicks less than 1000 ms after the previous click are dropped before the button is checked.
     */
    @Override public void onViewClick(View v) {
        if (CommonUtils.isRepeatClick(1000)) {
            L.e(initTag(), "111111111111111111111111111111点击太快啦！");
            return;
        }
        switch (v.getId()) {
            case R.id.iv_previous:
                preOrNext(true);
                break;
            case R.id.iv_next:
                preOrNext(false);
                break;
        }
    }

    /**
     * Stops the current replay, then moves one page back or forward with wrap-around once the stop
     * is reported. isPreNexting is cleared only inside the stop callbacks.
     */
    private void preOrNext(final boolean isPrevious) {
        try {
            if (isPreNexting) {
                L.e(initTag(), "111111111111111111111111111111点击太快啦！");
                return;
            }
            isPreNexting = true;
            // With a single character there is nowhere to move. Passing equal arguments (0, 0, 0)
            // makes the stop handler restart page 0.
            if (mCharacters.size() == 1) {
                ((PlaybackChildFragment) mPagers[0].fragment).showVideo(false, new DemoPath.ReplayListener() {
                    @Override public void onReplayPoint(int point) {
                    }

                    @Override public void onReplayStoped(int stopedP) {
                        isPreNexting = false;
                        L.e(initTag(), " on replay stoped p =" + stopedP);
                        onChildReplayStoped(0, 0, 0);
                    }

                    @Override public void onReplayFinished(int position) {

                    }
                });
                return;
            }
            // Captured before stopping, so the callback can check that the stop came from this
            // page.
            final int currentItem = getViewPager().getCurrentItem();
            ((PlaybackChildFragment) mPagers[currentItem].fragment).showVideo(false, new DemoPath.ReplayListener() {
                @Override public void onReplayPoint(int point) {
                }

                @Override public void onReplayStoped(int stopedP) {
                    isPreNexting = false;
                    L.e(initTag(), " on replay stoped p =" + stopedP + "    currentItem=" + currentItem);
                    // A stop reported for a different page leaves the pager where it is.
                    if (stopedP == currentItem) {
                        try {
                            if (isPrevious) {
                                // Previous from 0 with 5 characters goes to 4. Next from 4 goes
                                // back to 0.
                                setIndexshow(currentItem == 0 ? mCharacters.size() - 1 : currentItem - 1);
                            } else {
                                setIndexshow(currentItem == mCharacters.size() - 1
                                        ? 0 : (currentItem + 1));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override public void onReplayFinished(int position) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isGoingToDetach first, so pending 500 ms starts do nothing. It then stops the current
     * replay. If that throws, the callback still receives onReplayStoped(0), so the caller can
     * carry on.
     */
    public void stopNowReplayAndGoingtoDetach(DemoPath.ReplayListener callback) {
        isGoingToDetach = true;
        try {
            ((PlaybackChildFragment) mPagers[getViewPager().getCurrentItem()].fragment).showVideo(false, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onReplayStoped(0);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Behaves like QsTabViewPagerAdapter and only adds a log line when a page is destroyed.
     */
    public class MyViewPagerAdapter extends QsTabViewPagerAdapter {
        MyViewPagerAdapter(FragmentManager fragmentManager, ViewPagerHelper viewPagerHelper) {
            super(fragmentManager, viewPagerHelper);
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            L.i(initTag(), "destroyItem...... position:" + position);
            super.destroyItem(container, position, object);
        }
    }
}
