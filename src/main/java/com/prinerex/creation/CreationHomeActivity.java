/*
 * Shows the creation home screen, with entries for posting a moment, creating a copybook, opening
 * drafts and the user home, plus a panel that reflects the user's certification status. initData
 * picks the panel from the locally stored certification flag, then asks the presenter for fresh
 * certification info. The reply arrives through updateSirInfo, which hands updateSirInfoBody to
 * ThreadAspect to run on the main thread, storing the result in mInfo and updating the panel.
 * onSirCertificationButtonClick later reads mInfo to decide whether to open
 * SirCertificationFragment. A touch listener and the click handler on the create-book view share
 * two fields, so that holding it for five seconds shows a hidden-feature dialog instead of opening
 * the editor.
 */
package com.prinerex.creation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.activity.BaseABActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.HiddenFunctionTipDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.dialog.sirCertificate.SirCertificationAccedeDialog;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.model.resp.ModelSirCertificationInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.creation.fragment.SirCertificationFragment;
import com.prinerex.creation.presenter.CreationHomePresenter;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.function.writing.FontUploadActivity;
import com.prinerex.history.LocalBookDraftsListActivity;
import com.prinerex.moment.edit.MomentEditActivity;
import com.prinerex.user.UserHomeActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;

/**
 * @desc 创作首页
 */
@Presenter(CreationHomePresenter.class)
public class CreationHomeActivity extends BaseABActivity<CreationHomePresenter> {
    /**
     * Static description of the updateSirInfo execution. It is set once in the static initializer
     * and passed to Factory.makeJP on every updateSirInfo call.
     */
    private static JoinPoint.StaticPart updateSirInfoStaticPart;

    ViewGroup vg_actionbar_left;
    TextView  tv_actionbar_title;

    ImageView iv_apply_certification;
    TextView  tv_certification_info;
    TextView  tv_sir_requirement;
    TextView  tv_user_name;
    ImageView iv_user_header;
    View      vg_already_certification, vg_not_certification;
    View      view_create_book;                           // 创建字帖
    /**
     * Read by onSirCertificationButtonClick to choose its action. It is null until the first reply
     * reaches updateSirInfoBody.
     */
    private ModelSirCertificationInfo mInfo;

    static {
        // Runs when the class loads, so updateSirInfoStaticPart is already set by the time
        // updateSirInfo builds its join point.
        initStaticParts();
    }

    // join point description of updateSirInfo, handed to ThreadAspect
    private static void initStaticParts() {
        Factory factory = new Factory("CreationHomeActivity.java", CreationHomeActivity.class);
        // The signature strings describe updateSirInfo as a public method (modifier "1") taking a
        // ModelSirCertificationInfo named data and returning void. They must stay in step with
        // that method if it is renamed or its parameter changes.
        updateSirInfoStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateSirInfo", "com.prinerex.creation.CreationHomeActivity",
                        "com.prinerex.common.http.model.resp.ModelSirCertificationInfo", "data", "", "void"), 235);
    }

    @Override public void setActivityTitle(Object title, int type) {
        super.setActivityTitle(title, type);
        // Type 1 hides the back area. Any other type, such as the 0 passed from onBackPressed,
        // shows it.
        vg_actionbar_left.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        tv_actionbar_title.setText(String.valueOf(title));
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override public int layoutId() {
        return R.layout.activity_creation_home;
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("");
        // Uses the cached flag so a certified user sees the profile panel at once. Otherwise both
        // panels stay hidden, the apply panel as INVISIBLE so it keeps its space, until the server
        // reply chooses one.
        if(UserConfig.getInstance().hasSirCertification()) {
            showSirView();
        } else {
            vg_already_certification.setVisibility(View.GONE);
            vg_not_certification.setVisibility(View.INVISIBLE);
        }

        // The reply comes back through updateSirInfo, which may replace the panel chosen above.
        getPresenter().requestSirCertificationInfo();

        // Only while logging is on, a long press on the requirement text opens the application
        // fragment without looking at mInfo.
        if(QsHelper.isLogOpen()) {
            tv_sir_requirement.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    QsToast.show("强制申请(Test)");
                    commitBackStackFragment(new SirCertificationFragment());
                    return true;
                }
            });
        }


        // Posted five seconds after a press on the create-book view; it checks the flag again
        // before showing the dialog.
        final Runnable goNewCreationViewRunnable = new Runnable() {
            @Override public void run() {
                if(shouldGoNewCreationView) goBookCreationViewNew();
            }
        };
        // Returning false lets the view still handle the event, so its click listener fires on
        // ACTION_UP after this code has run. Example: released after 2 s, the flag is cleared and
        // the pending runnable removed, so the click reaches goBookCreationViewOld and opens the
        // editor. Released after 6 s, the runnable has already shown the dialog and the flag stays
        // true, so that click is ignored.
        view_create_book.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        shouldGoNewCreationView = true;
                        onColorEggTouchDownTime = System.currentTimeMillis();
                        view_create_book.postDelayed(goNewCreationViewRunnable, 5 * 1000);
                        break;
                    case MotionEvent.ACTION_UP:
                        // For holds of five seconds or more the flag is left set, and that is what
                        // blocks the click that follows.
                        if(System.currentTimeMillis() - onColorEggTouchDownTime < 5 * 1000) {
                            shouldGoNewCreationView = false;
                            view_create_book.removeCallbacks(goNewCreationViewRunnable);
                        }
                        break;
                    // A cancelled gesture never produces a click, so clearing the flag and the
                    // pending runnable means neither create-book path acts.
                    case MotionEvent.ACTION_CANCEL:
                        shouldGoNewCreationView = false;
                        view_create_book.removeCallbacks(goNewCreationViewRunnable);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Time of the last ACTION_DOWN on the create-book view, compared on ACTION_UP against the
     * five-second threshold.
     */
    private long onColorEggTouchDownTime;
    /**
     * True from a press until a short release or a cancel. Both create-book paths read it, so at
     * most one of them acts per press.
     */
    private boolean shouldGoNewCreationView;

    // 长安创建新字帖按钮彩蛋
    private void goBookCreationViewNew() {
        if(shouldGoNewCreationView) {
            commitDialogFragment(new HiddenFunctionTipDialog());
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.新建字体作品);
        }
    }


    private void goBookCreationViewOld() {
        if(!shouldGoNewCreationView) {
            // Sets the static participation ids held by FontUploadActivity to -1 before opening
            // the editor from this screen.
            FontUploadActivity.mEventTakepartId = -1;
            FontUploadActivity.mBookgroupTakepartId = -1;
            intent2Activity(CreateCopybookEditActivity.class);
            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_创建字帖);
        }
    }

    private void showSirView() {
        vg_already_certification.setVisibility(View.VISIBLE);
        vg_not_certification.setVisibility(View.GONE);
        // Loads the stored photo URL into the avatar view, cropped to a circle and framed with the
        // user's header frame.
        QsHelper.getImageHelper().createRequest().load(UserConfig.getInstance().userPhotoUrl).circleCrop().addFrame(UserConfig.getHeaderFrame()).into(iv_user_header);
        tv_user_name.setText(UserConfig.getInstance().nikeName);
        // Reached from a server status of 2 while the local flag is still false. In that case it
        // posts SirCertificationEvent to other subscribers.
        if(!UserConfig.getInstance().hasSirCertification()) {
            QsHelper.eventPost(new UserEvent.SirCertificationEvent());
        }
        // The flag is set and persisted with commit before returning, so the certification dialog
        // appears only the first time this runs.
        if(!UserConfig.getInstance().isShowCertifyDialog) {
            UserConfig.getInstance().isShowCertifyDialog = true;
            new SirCertificationAccedeDialog().show();
            UserConfig.getInstance().commit();
        }
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_actionbar_left:
                // While the application fragment is on the back stack, leaving asks for
                // confirmation first. Only the button with index 20 (放弃) goes back; index 10 just
                // closes the prompt.
                if(getSupportFragmentManager().findFragmentByTag(SirCertificationFragment.class.getSimpleName()) != null) {
                    CommonDialog.createBuilder().setTitle("提示").setMessage("确定要放弃编辑？").setNegativeButton(10, "否").setPositiveButton(20, "放弃").setItemClickListener(new SimpleClickListener() {
                        @Override public void onItemClick(int index) {
                            if(index == 20) onBackPressed();
                        }
                    }).show();
                } else {
                    onBackPressed();
                }
                break;
            // Each entry below logs its own upload event type after starting its target, except
            // the avatar entry, which logs none.
            case R.id.view_create_moment://create moment
                intent2Activity(MomentEditActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_发布动态);
                break;
            case R.id.view_create_book://create book
                goBookCreationViewOld();
                break;
            case R.id.iv_apply_certification:
                onSirCertificationButtonClick();
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_申请认证);
                break;
            case R.id.iv_user_header://用户头像
                intent2Activity(UserHomeActivity.class);
                break;
            case R.id.tv_draft_box://草稿箱
                intent2Activity(LocalBookDraftsListActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_草稿箱);
                break;
        }
    }

    @Override public void onBackPressed() {
        // When the hidden-feature dialog is not showing, the title is reset to empty with type 0,
        // which shows the back area again. In both branches the default back handling runs.
        if(getSupportFragmentManager().findFragmentByTag(HiddenFunctionTipDialog.class.getSimpleName()) == null) {
            setActivityTitle("", 0);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    // 审核状态code   0:默认(待申请) 1：审核中 2：通过 3：驳回 4:未符合申请条件
    private void onSirCertificationButtonClick() {
        // Certified users get no action here. For others the status code in mInfo decides: an
        // empty code is treated as 0, code 4 shows a toast, codes 0 and 3 open the application
        // fragment on the back stack, and 1 or any other value does nothing.
        if(!UserConfig.getInstance().hasSirCertification()) {// 非认证用户
            // With no reply yet, a null reply, or a reply without info, only a toast is shown.
            if(mInfo == null || (mInfo.info == null)) {
                QsToast.show("暂时无法获取数据");
                return;
            }
            switch (TextUtils.isEmpty(mInfo.info.code) ? "0" : mInfo.info.code) {
                case "4":
                    QsToast.show("您还没符合申请条件");
                    break;
                case "0"://条件达标，点击申请
                case "3"://审核未通过，再次申请。进入申请认证界面，再次申请
                    commitBackStackFragment(new SirCertificationFragment());
                    break;
            }
        }
    }

    /**
     * A status of "0" requests the certification info again so the panel is refreshed. Other
     * statuses are ignored.
     */
    @Subscribe
    public void onEvent(final UserEvent.SirCertificationStatusEvent e) {
        if("0".equals(e.status)) {
            getPresenter().requestSirCertificationInfo();
        }
    }

    // body of updateSirInfo, run by ThreadAspect on the main thread
    static final void updateSirInfoBody(CreationHomeActivity activity, ModelSirCertificationInfo data, JoinPoint point) {
        // Stored before the null check, so a null reply also replaces the earlier info, and the
        // apply button then shows the no-data toast.
        activity.mInfo = data;
        if(data == null || data.info == null) return;
        activity.tv_sir_requirement.setText(data.info.requirement);
        // An empty code counts as 0. Codes 0 and 4 show an enabled apply button with no message, 1
        // a disabled one with the in-review text, and 3 the retry icon with the reason from
        // s_cause appended. Code 2 switches to the certified profile panel. Any other code changes
        // only the requirement text set above.
        switch (TextUtils.isEmpty(data.info.code) ? "0" : data.info.code) {
            case "0":
                activity.vg_already_certification.setVisibility(View.GONE);
                activity.vg_not_certification.setVisibility(View.VISIBLE);
                activity.iv_apply_certification.setImageResource(R.mipmap.ic_certification_enable);
                activity.iv_apply_certification.setEnabled(true);
                activity.tv_certification_info.setText("");
                break;
            case "1":
                activity.vg_already_certification.setVisibility(View.GONE);
                activity.vg_not_certification.setVisibility(View.VISIBLE);
                activity.iv_apply_certification.setImageResource(R.mipmap.ic_certification_disable);
                activity.iv_apply_certification.setEnabled(false);
                activity.tv_certification_info.setText("您已经申请，正在审核…");
                break;
            case "2":
                activity.showSirView();
                break;
            case "3":
                activity.vg_already_certification.setVisibility(View.GONE);
                activity.vg_not_certification.setVisibility(View.VISIBLE);
                activity.iv_apply_certification.setImageResource(R.mipmap.ic_certification_again);
                activity.iv_apply_certification.setEnabled(true);
                activity.tv_certification_info.setText("很抱歉，认证未通过，" + data.info.s_cause);
                break;
            case "4":
                activity.vg_already_certification.setVisibility(View.GONE);
                activity.vg_not_certification.setVisibility(View.VISIBLE);
                activity.iv_apply_certification.setImageResource(R.mipmap.ic_certification_enable);
                activity.iv_apply_certification.setEnabled(true);
                activity.tv_certification_info.setText("");
                break;
        }
    }

    // dispatches updateSirInfoBody to the main thread through ThreadAspect
    @ThreadPoint(ThreadType.MAIN) public void updateSirInfo(ModelSirCertificationInfo data) {
        // Builds a join point for this call and a closure holding it, then gives the closure to
        // ThreadAspect.onMainExecutor, which runs updateSirInfoBody as the MAIN ThreadPoint asks.
        try {
            JoinPoint point = Factory.makeJP(updateSirInfoStaticPart, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order here must match UpdateSirInfoClosure.run, which casts state[0], state[1]
            // and state[2] back to these types.
            Object[] state = {this, data, point};
            aspect.onMainExecutor(new UpdateSirInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the dispatch passes through rethrow unchanged, checked or not.
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the throwable is thrown as it is, without being wrapped, and the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
