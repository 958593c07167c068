/*
 * Shows the detail page of one open class. initData and pull-to-refresh ask the presenter for the
 * class detail. updateView then hands the received info to ThreadAspect's main executor, and
 * updateViewImpl fills the title, images and buy-state buttons. While the child scroll view moves,
 * onViewScroll slides the header up within a bounded range and highlights the matching tab; tab
 * clicks scroll to a section with that logic paused. Other clicks open the pay, operation or
 * customer-service screens. requestShareEvent builds an encrypted share link from the last loaded
 * info through the work executor.
 */
package com.prinerex.openclass.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullFragment;
import com.prinerex.common.event.EmptyEvents;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.utils.AesUtil;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EncryptionHelper;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.openclass.OpenClassConnectServerActivity;
import com.prinerex.openclass.OpenClassOperationActivity;
import com.prinerex.openclass.OpenClassPayActivity;
import com.prinerex.openclass.presenter.OpenClassDetailPresenter;
import com.prinerex.view.ObservableScrollView;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandlerImpl;
import com.garletix.qsbase.common.widget.ptr.indicator.PtrIndicator;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * 书法公开课详情
 */
@Presenter(OpenClassDetailPresenter.class)
public class OpenClassDetailFragment extends BasePullFragment<OpenClassDetailPresenter> {
    /**
     * Static join point parts for updateView and requestShareEvent, created once in the static
     * initializer and passed to Factory.makeJP on each call of those methods.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OpenClassDetailFragment.java", OpenClassDetailFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateView", "com.prinerex.openclass.fragment.OpenClassDetailFragment", "com.prinerex.common.http.model.resp.ModelOpenClassInfo$OpenClassInfo", "info", "", "void"), 176);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestShareEvent", "com.prinerex.openclass.fragment.OpenClassDetailFragment", "", "", "", "void"), 364);
    }

    TextView    tv_class_name;
    TextView    tv_teacher_name;
    TextView    tv_enroll;
    TextView    tv_free_trial;
    ImageView   iv_top;
    ImageView   iv_class_introduce;
    ImageView   iv_content_introduce;
    ImageView   iv_teacher_introduce;
    View        vg_operation_container;
    View        vg_tab_container;
    View        vg_class_container;
    View        vg_teacher_container;
    View        vg_buy_container;
    View        vg_content_list;
    View        vg_header_container;
    View        tab_class_introduce;
    View        tab_teacher_introduce;
    View        tab_content_list;
    ObservableScrollView swipe_child;

    /**
     * Course id sent with every detail request and with operation-screen launches; when it is
     * empty, intent2OperationView does nothing.
     */
    String classId;
    /**
     * Last non-null detail info from updateViewImpl; it stays null until then, which disables the
     * customer-service click and sharing.
     */
    private ModelOpenClassInfo.OpenClassInfo mInfo;
    /**
     * Gate for onViewScroll; scrollToView clears it so its programmatic scroll neither moves the
     * header nor reselects a tab, then sets it again.
     */
    private boolean autoTranslateHeader = true;

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    /**
     * Subscribes to ClassRefreshEvent, which is why isOpenEventBus returns true; each event
     * smooth-scrolls this page back to the top.
     */
    @Subscribe public void onEvent(EmptyEvents.ClassRefreshEvent e) {
        smoothScrollToTop(true);
    }

    /**
     * Sends the same request as initData, so a pull reloads the whole detail, and updateViewImpl
     * ends the refresh.
     */
    @Override public void onRefresh() {
        getPresenter().requestOpenClassDetailData(classId);
    }

    @Override public int layoutId() {
        return R.layout.fragment_open_class_detail;
    }

    @Override public int viewLayoutId() {
        return R.layout.fragment_open_class_detail_child;
    }

    @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Listeners are attached only after super.onCreateView, so swipe_child and the pull frame
        // exist when they are used.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        swipe_child.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override public void onScrollChanged(final ObservableScrollView scrollView, final int x, final int y, final int oldX, final int oldY) {
                onViewScroll(y, oldY);
            }
        });
        // While the page is pulled down, the header is moved by the pull offset so that it follows
        // the content instead of staying fixed.
        getPtrFrameLayout().addPtrUIHandler(new PtrUIHandlerImpl() {
            @Override public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
                super.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
                int currentPos = ptrIndicator.getCurrentPosY();
                vg_header_container.setTranslationY(currentPos);
            }
        });
        return view;
    }

    @Override public void initData(final Bundle savedInstanceState) {
        getPresenter().requestOpenClassDetailData(classId);
    }

    /**
     * Moves the header with the scroll (only while autoTranslateHeader is true) and then picks the
     * tab that matches the scroll position y.
     */
    private void onViewScroll(final int y, final int oldY) {
        if (autoTranslateHeader) {
            int headerFixedHeight = vg_header_container.getHeight();
            int tabHeight = vg_tab_container.getHeight();
            // Negative when the header is taller than the tab strip, and used as the lowest
            // allowed translation. For example, a 600 px header and a 120 px tab strip give -480,
            // so the header can move up at most 480 px.
            int canScrollHeight = tabHeight - headerFixedHeight;
            float currentTranslate = vg_header_container.getTranslationY();
            int offsetY = y - oldY;
            // Acts only when scrolling down while the header can still rise, or when scrolling up
            // while the header is partly raised and y is inside the collapse range (y <= 480 in
            // the example above).
            if ((offsetY > 0 && currentTranslate > canScrollHeight) || (offsetY < 0 && currentTranslate < 0 && y <= -canScrollHeight)) {
                float futureTranslate;
                // Past the collapse range the header heads to fully raised, but from a higher
                // position it first moves by the scroll delta.
                if (y > -canScrollHeight) {
                    futureTranslate = canScrollHeight;
                    if (currentTranslate > canScrollHeight) {
                        futureTranslate = currentTranslate - offsetY;
                    }
                } else if (offsetY > 0 || currentTranslate < -y) {
                    futureTranslate = currentTranslate - offsetY;
                    if (y + futureTranslate < 3) futureTranslate = -y;
                } else {
                    futureTranslate = currentTranslate;
                }
                // Clamps the result to [canScrollHeight, 0], so the header never moves below its
                // resting place or above its limit.
                if (futureTranslate > 0) {
                    futureTranslate = 0;
                } else if (futureTranslate < canScrollHeight) {
                    futureTranslate = canScrollHeight;
                }
                // Calls setTranslationY only when the value actually changes.
                if (futureTranslate != currentTranslate) {
                    vg_header_container.setTranslationY(futureTranslate);
                }
            }

            float originCurrentY = y;
            // Section bounds are shifted by the header height and by the translation read before
            // this update. For example, a class container at 900 with a 600 px header and a -480
            // translation gives 780, so y below 780 selects tab 0.
            float teacherY = vg_class_container.getY() - headerFixedHeight - currentTranslate;
            if (originCurrentY < teacherY) {
                setSelectedIndex(0);
            } else if (originCurrentY < vg_content_list.getY() - headerFixedHeight - currentTranslate) {
                setSelectedIndex(1);
            } else {
                setSelectedIndex(2);
            }
        }
    }

    /**
     * Body of updateView. It receives the fragment, the info and the join point that updateView
     * packs into its closure.
     */
    static final void updateViewImpl(OpenClassDetailFragment fragment, final ModelOpenClassInfo.OpenClassInfo info, JoinPoint joinPoint) {
        // The refresh is stopped before the null check, so a null result still ends the pull
        // indicator but leaves the content view as it was.
        fragment.stopRefreshing();
        if (info == null) return;
        fragment.mInfo = info;
        fragment.setActivityTitle(info.course_name);

        fragment.tv_class_name.setText(info.course_name);
        fragment.tv_teacher_name.setText(QsHelper.getString(R.string.open_class_teacher_rep, info.teacher_name));
        QsHelper.getImageHelper().createRequest().load(info.course_pic).into(fragment.iv_top);

        fragment.loadImage(fragment.iv_teacher_introduce, info.teacher_url);
        fragment.loadImage(fragment.iv_class_introduce, info.summary_pic);
        fragment.loadImage(fragment.iv_content_introduce, info.lessons_pic);

        // "0" shows only the enroll button and hides the operation panel. "1" shows the panel,
        // free trial and enroll. "2" shows the panel and free trial and hides enroll. Any other
        // value leaves these views unchanged.
        switch (info.is_buy) {
            case "0":
                fragment.vg_operation_container.setVisibility(View.GONE);

                fragment.tv_enroll.setText(QsHelper.getString(R.string.open_class_join_price_2_rep, info.firstlesson_price));
                fragment.tv_free_trial.setVisibility(View.GONE);
                fragment.tv_enroll.setVisibility(View.VISIBLE);
                break;
            case "1":
                fragment.vg_operation_container.setVisibility(View.VISIBLE);

                fragment.tv_enroll.setText(QsHelper.getString(R.string.open_class_join_price_2_rep, info.firstlesson_price));
                fragment.tv_free_trial.setVisibility(View.VISIBLE);
                fragment.tv_enroll.setVisibility(View.VISIBLE);
                break;
            case "2":
                fragment.vg_operation_container.setVisibility(View.VISIBLE);
                fragment.tv_free_trial.setVisibility(View.VISIBLE);
                fragment.tv_enroll.setVisibility(View.GONE);
                break;
        }

        fragment.showContentView();
        fragment.setSelectedIndex(0);
    }

    /**
     * Packs this fragment, the info and a join point into a closure for ThreadAspect's main
     * executor. Throwables are rethrown unchanged through sneakyThrow.
     */
    @ThreadPoint(ThreadType.MAIN) public void updateView(final ModelOpenClassInfo.OpenClassInfo info) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, info);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, info, joinPoint};
            aspect.onMainExecutor(new UpdateViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Routes clicks by view id; ids not listed here are ignored.
     */
    @Override public void onViewClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_free_trial:
                intent2OperationView(1);
                break;

            // Writes the sign type into the fragment's own arguments bundle before passing that
            // bundle to the pay screen. Without arguments, the click does nothing.
            case R.id.tv_enroll:
                if (getArguments() != null) {
                    getArguments().putString("bk_class_sign_type", "bv_class_sign_type_charge");
                    intent2Activity(OpenClassPayActivity.class, getArguments());
                }
                break;

            // Opens the same operation type (1) as the free-trial button, and also uploads an
            // analytics event.
            case R.id.vg_operation_lesson:
                intent2OperationView(1);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.听课);
                break;

            case R.id.vg_operation_question:
                intent2OperationView(0);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.提问);
                break;

            case R.id.vg_operation_homework:
                intent2OperationView(2);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.作业);
                break;

            // Works only once detail info has loaded, and passes its wechat_pic on as bk_url.
            case R.id.iv_custom_server:
                if (getArguments() != null && mInfo != null) {
                    getArguments().putString("bk_url", mInfo.wechat_pic);
                    intent2Activity(OpenClassConnectServerActivity.class, getArguments());
                }
                break;

            // Each tab first marks itself selected and then scrolls its section into place;
            // onViewScroll is paused during that scroll.
            case R.id.tab_teacher_introduce:
                setSelectedIndex(0);
                scrollToView(vg_teacher_container);
                break;
            case R.id.tab_class_introduce:
                setSelectedIndex(1);
                scrollToView(vg_class_container);
                break;
            case R.id.tab_content_list:
                setSelectedIndex(2);
                scrollToView(vg_content_list);
                break;
        }
    }


    /**
     * Opens the operation screen with a fresh bundle holding the type and the class id. Callers
     * pass 0, 1 or 2.
     */
    private void intent2OperationView(int operationType) {
        if (TextUtils.isEmpty(classId)) return;
        Bundle bundle = new Bundle();
        bundle.putInt("bk_class_operation_type", operationType);
        bundle.putString("bk_class_id", classId);
        intent2Activity(OpenClassOperationActivity.class, bundle);
    }

    /**
     * Selects exactly one of the three tabs; an index outside 0..2 leaves all three unselected.
     */
    private void setSelectedIndex(int selectIndex) {
        tab_teacher_introduce.setSelected(selectIndex == 0);
        tab_class_introduce.setSelected(selectIndex == 1);
        tab_content_list.setSelected(selectIndex == 2);
    }


    /**
     * The scroll is posted to the target view so that it runs after layout, when getY is current.
     */
    private void scrollToView(final View view) {
        autoTranslateHeader = false;
        view.post(new Runnable() {
            @Override
            public void run() {
                float y = view.getY();
                // Scrolls so the section starts just below the visible part of the header. For
                // example, a section at 1500 with a -480 translation and a 600 px header scrolls
                // to 1380.
                swipe_child.scrollTo(0, (int) (y - vg_header_container.getTranslationY() - vg_header_container.getHeight()));
                autoTranslateHeader = true;
            }
        });
    }

    /**
     * Sizes an image view to the screen width while keeping the image's aspect ratio. Null views
     * and empty urls are ignored.
     */
    private void loadImage(final ImageView imageView, final String url) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            // The fast path reads a "width_height" pic_size query value and sizes the view before
            // loading, without fetching the image first.
            String picSizeParam = Uri.parse(url).getQueryParameter("pic_size");
            if (!TextUtils.isEmpty(picSizeParam)) {
                String[] strArr = picSizeParam.split("_");
                if (strArr.length == 2) {
                    int originWidth = DisplayUtils.parseInt(strArr[0]);
                    int originHeight = DisplayUtils.parseInt(strArr[1]);
                    if (originWidth > 0 && originHeight > 0) {
                        float screenWidth = DisplayUtils.getScreenWidth();
                        // For example, pic_size=750_1000 on a 1080 px wide screen sets the height
                        // to 1000 * 1080 / 750 = 1440.
                        int tempHeight = (int) (originHeight * screenWidth / originWidth);
                        imageView.getLayoutParams().height = tempHeight;

                        QsHelper.getImageHelper().createRequest().load(url).into(imageView);
                        L.i(initTag(), "loadImage resize by url......(" + originWidth + "," + originHeight + ") -> (" + screenWidth + "," + tempHeight + "), url:" + url);
                        return;
                    }
                }
            }

            // Fallback when pic_size is missing, malformed or not positive: the drawable is
            // fetched on the http thread pool; a null drawable leaves the view untouched.
            QsHelper.getThreadHelper().getHttpThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    final Drawable drawable = QsHelper.getImageHelper().createRequest().getDrawable(url);
                    if (drawable == null) return;
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            float sourceWidth = drawable.getIntrinsicWidth();
                            float sourceHeight = drawable.getIntrinsicHeight();
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            // Back on the view's queue, the height is set to the view's width
                            // times the drawable's height/width ratio, then the drawable is shown.
                            params.height = (int) (imageView.getWidth() * (sourceHeight / sourceWidth));
                            imageView.requestLayout();
                            L.i(initTag(), "loadImage resize by source...... (" + sourceWidth + "," + sourceHeight + ") -> (" + imageView.getWidth() + "," + params.height + ")");
                            imageView.setImageDrawable(drawable);
                        }
                    });
                }
            });
        }
    }

    /**
     * Body of requestShareEvent. It does nothing until info with a non-empty share_url has loaded.
     */
    static final void requestShareEventImpl(OpenClassDetailFragment fragment, JoinPoint joinPoint) {
        if (fragment.mInfo != null && !TextUtils.isEmpty(fragment.mInfo.share_url)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("channelId", fragment.mInfo.channel_id);
            params.put("courseId", fragment.mInfo.course_id);
            params.put("client_type", "app");
            // The parameters, including the server time in t, are encrypted as one value and
            // URI-encoded into the p query parameter.
            params.put("t", String.valueOf(AesUtil.getServerTime()));

            String encryptParam = EncryptionHelper.encryptParams(params);
            String path = Uri.encode(encryptParam);
            String title = "书法课程直播" + "-" + fragment.mInfo.course_name;
            String des = fragment.mInfo.teacher_name + fragment.mInfo.course_name + "，首节课程" + fragment.mInfo.firstlesson_price + "元";
            String shareUrl;
            String loadUrl = fragment.mInfo.teacher_pic;
            if (fragment.mInfo.share_url.contains("#")) {
                Uri uri = Uri.parse(fragment.mInfo.share_url);
                shareUrl = uri.getScheme() + "://" + uri.getHost() + uri.getPath() + "?#" + uri.getFragment() + "?p=" + path;
            } else {
                shareUrl = fragment.mInfo.share_url + "?p=" + path;
            }
            fragment.getPresenter().requestShare(title, des, shareUrl, loadUrl);
            L.i(fragment.initTag(), "requestShareEvent.....shareUrl:" + shareUrl);
        }
    }

    /**
     * Packs this fragment and a join point into a closure for ThreadAspect's work executor, so the
     * encryption runs off the caller's thread.
     */
    @ThreadPoint(ThreadType.WORK) public void requestShareEvent() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new RequestShareEventClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable, checked or not, without declaring it. The generic cast is erased, so
     * the original exception propagates, and the RuntimeException return type only lets callers
     * write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
