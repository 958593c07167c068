/*
 * Runs the launch screen. If another activity is already on the stack, this instance closes
 * itself; otherwise it plays a splash video and asks once for privacy-policy consent. It then
 * checks storage and phone-state permissions before handing off to
 * WelcomePresenter.executeFistLogic. The presenter's result reaches updateViewByLoginState, which
 * opens HomeActivity or reveals the login panel once DELAY_TIME has passed since startup. Login
 * results from OneKeyLoginManager callbacks hop to the UI thread and end in the presenter or
 * afterOneKeyLogin, while methods marked @Permission or @ThreadPoint pass their bodies through
 * PermissionAspect or ThreadAspect, which reach the static aroundBody methods.
 */
package com.prinerex.old;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.baidu.mobstat.StatService;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.prinerex.R;
import com.prinerex.account.AccountActivity;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.OfflineDebugDialog;
import com.prinerex.common.dialog.PrivacyPolicyDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.model.resp.ModelUserOneKeyLogin;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.CenterCropTextureView;
import com.prinerex.home.HomeActivity;
import com.prinerex.old.login.LoginViewBuilder;
import com.prinerex.old.model.ModelOneKeyResultInfo;
import com.prinerex.old.presenter.WelcomePresenter;
import com.prinerex.util.FileUtil;
import com.google.gson.Gson;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.greenrobot.eventbus.Subscribe;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import java.lang.annotation.Annotation;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import org.aspectj.lang.ProceedingJoinPoint;
import com.garletix.qsbase.common.aspect.ThreadAspect;

/**
 * 欢迎界面,如果登录成功则跳首页,防止各种情况下打开多个首页
 */
@Presenter(value = WelcomePresenter.class)
public class WelcomeActivity extends BaseActivity<WelcomePresenter> {
    /**
     * Join-point descriptors built once in ajc$preClinit, one per aspect-wrapped method, and
     * passed to Factory.makeJP on every call to that method.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static Annotation ajc$anno$0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each descriptor records the method's name, declaring class, parameter type and name, and
        // return type, matching checkPermission, showLoginView and afterOneKeyLogin.
        Factory factory = new Factory("WelcomeActivity.java", WelcomeActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "checkPermission", "com.prinerex.old.WelcomeActivity", "long", "showTime", "", "void"), 150);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showLoginView", "com.prinerex.old.WelcomeActivity", "", "", "", "void"), 292);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "afterOneKeyLogin", "com.prinerex.old.WelcomeActivity", "com.prinerex.common.http.model.resp.ModelUserOneKeyLogin", "data", "", "void"), 422);
    }

    /**
     * When true, initData hides the video, sets DELAY_TIME to zero and skips the privacy dialog,
     * going straight to the permission check.
     */
    boolean hideAnim;
    /**
     * customOneKeyLoginUI reads tv_onekey_login's measured size, showLoginView reveals
     * vg_login_container, and the slide-up animation moves vg_login_third.
     */
    View tv_onekey_login,vg_login_container,vg_login_third;
    CenterCropTextureView video_splash;
    /**
     * Minimum splash time in milliseconds, also used as the wait before the privacy dialog; the
     * remaining wait is this minus elapsed time, e.g. 4000 - 1500 = 2500 ms.
     */
    private int DELAY_TIME = 4000;
    /**
     * Keeps onResume and checkPermission from stacking several permission prompts on top of each
     * other.
     */
    private boolean isPermissionDialogShow;
    /**
     * Set when the permission check fails, so onResume checks again after the user comes back, for
     * example from the settings page.
     */
    private boolean isRequestPermissionNotGranted;

    @Override
    public int layoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public boolean isBlackIconStatusBar() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Taken before any dialog so later delays count from launch; if consent takes longer than
        // DELAY_TIME, the remaining wait goes negative and the next screen opens at once.
        final long showTime = System.currentTimeMillis();
        // More than one activity on the stack means the app is already running, so this instance
        // closes instead of opening a second home screen.
        if (QsHelper.getScreenHelper().getActivityStack().size() > 1) {//此时已有activity
            finish();
            return;
        }
        // Statistics start only for an instance that passed the duplicate check.
        StatService.start(getApplication());
        if (hideAnim) {
            DELAY_TIME = 0;
            video_splash.setVisibility(View.GONE);
            afterAgreePrivacyPolicy(showTime);
        } else {
            displayVideo();
            if (!AppConfig.getInstance().isShowPrivacyPolicy) {
                // The dialog waits DELAY_TIME so the video plays first; the isFinishing check
                // covers the activity closing during that wait.
                vg_login_container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // The policy text comes from the privacy_policy asset, with a heading line
                        // added in front.
                        String message = "隐私权政策\n" + FileUtil.readAsset(QsHelper.getApplication(), "privacy_policy");
                        PrivacyPolicyDialog.createBuilder().titleText("欢迎使用墨韵").messageText(message).positiveButtonText(0, "同意").negativeButtonText(1, "不同意并退出APP>>")
                                .setItemClickListener(new SimpleClickListener() {
                                    @Override
                                    public void onItemClick(int id) {
                                        if (id == 0) {
                                            // Consent is stored and committed before continuing,
                                            // so later launches take the else branch and skip the
                                            // dialog.
                                            AppConfig.getInstance().isShowPrivacyPolicy = true;
                                            AppConfig.getInstance().commit();
                                            afterAgreePrivacyPolicy(showTime);
                                        } else if (id == 1) {
                                            // Declining closes every activity, which exits the
                                            // app.
                                            QsHelper.getScreenHelper().popAllActivity();
                                        }
                                    }
                                }).setCancelable(false).show();
                    }
                }, DELAY_TIME);
            } else {
                afterAgreePrivacyPolicy(showTime);
            }
        }
    }

    private void displayVideo() {
        // Waiting for the idle handler lets the first frames draw before the video is decoded and
        // started.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {//主线程空闲时再播放启动视频
            @Override
            public boolean queueIdle() {
                if (video_splash != null) {
                    video_splash.setVideoData(R.raw.splash_anim);
                    video_splash.start();
                }
                // Returning false removes the handler, so the video starts only once.
                return false;
            }
        });
    }

    /**
     * Reached only once consent exists, whether it was stored on an earlier launch or just given.
     */
    private void afterAgreePrivacyPolicy(long showTime) {
        checkPermission(showTime);
        initOfflineNetworkExchange();
    }

    /**
     * Body of checkPermission, reached from PermissionAspect through
     * WelcomeCheckPermissionInvoker. With both permissions it starts the presenter's first-run
     * logic; otherwise it flags the refusal for onResume and shows the settings prompt.
     */
    static final void checkPermission_aroundBody0(WelcomeActivity activity, long showTime, JoinPoint joinPoint) {
        if (activity.isPermissionGranted()) {
            L.i(activity.initTag(), "checkPermission......  granted");
            activity.getPresenter().executeFistLogic(showTime);
        } else {
            L.e(activity.initTag(), "checkPermission...... un granted");
            activity.isRequestPermissionNotGranted = true;
            activity.showPhoneStatePermissionDialogIfNeed();
        }
    }

    /**
     * The body re-checks both permissions itself, so it handles both the granted and the refused
     * outcome.
     */
    @Permission(value = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE}, forceGoOn = true, showCustomDialog = false)
    private void checkPermission(long showTime) {
        try {
            // Packs the receiver, the boxed showTime and the join point into closure state, then
            // passes the closure and the annotation to PermissionAspect.onPermissionExecute.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.longObject(showTime));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] state = {this, Conversions.longObject(showTime), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new WelcomeCheckPermissionInvoker(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            if (annotation == null) {
                annotation = WelcomeActivity.class.getDeclaredMethod("checkPermission", long.class).getAnnotation(Permission.class);
                ajc$anno$0 = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect is rethrown unchanged, even checked ones that this
            // method does not declare.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a refused check; re-testing here picks up a grant the user made in
        // system settings.
        if (isRequestPermissionNotGranted) {
            if (isPermissionGranted()) {//再次判断授权结果
                isRequestPermissionNotGranted = false;
                // Passes the current time rather than the launch time, so the remaining wait is
                // measured from this return.
                getPresenter().executeFistLogic(System.currentTimeMillis());
            } else {
                showPhoneStatePermissionDialogIfNeed();
            }
        }
    }

    /**
     * Expects the start timestamp. With DELAY_TIME 4000 and 1200 ms elapsed, the next screen
     * appears after 2800 ms; a zero or negative result means no wait.
     */
    public void updateViewByLoginState(long startTime) {
        if (UserConfig.getInstance().isLogin()) {
            goHomeDelay(DELAY_TIME - (System.currentTimeMillis() - startTime));
        } else {
            showLoginViewDelay(DELAY_TIME - (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public void onViewClick(View v) {
        // Drops rapid repeat taps, so a double tap does not start two login flows.
        if (DisplayUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_onekey_login://一键登录
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.一键登录);
                // The loader stays up until the authorization-page callback closes it.
                loading();
                callOneKeyLoginAuthActivity();
                break;
            case R.id.tv_login_wx:
                getPresenter().requestWeChatLogin();
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.登录_微信);
                break;
            case R.id.tv_login_wb:
                getPresenter().requestWBLogin();
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.登录_微博);
                break;
            case R.id.tv_login_qq:
                getPresenter().requestQQLogin();
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.登录_QQ);
                break;
            case R.id.tv_login_phone:
                intent2Activity(AccountActivity.class);
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.登录_手机);
                break;
            case R.id.tv_agreement:
                String s = getResources().getString(R.string.user_agreement_1) + getResources().getString(R.string.user_agreement_2) + "\r\n\r\n" + getString(R.string.copyright);
                CommonDialog.createBuilder().setTitle("墨韵服务条款").setMessage(s).setPositiveButton(0, R.string.str_old_known).setCancelable(false).show();
                break;
            case R.id.tv_privacy:
                String message = FileUtil.readAsset(QsHelper.getApplication(), "privacy_policy");
                CommonDialog.createBuilder().setTitle("隐私权政策").setMessage(message).setPositiveButton(0, "知道了").setCancelable(false).show();
                break;
        }
    }

    /**
     * 延时跳转首页
     */
    public void goHomeDelay(long delay) {
        L.i(initTag(), "goHomeDelay........ delay:" + delay);
        // Returns early when HomeActivity is already in front, so a second home screen is never
        // started from here.
        if (QsHelper.getScreenHelper().currentActivity() instanceof HomeActivity) {
            L.i(initTag(), "currentActivity is HomeActivity.......");
            return;
        }
        if (delay > 0) {
            // The delay sleeps on a worker thread, so the UI thread is not blocked while the
            // splash plays.
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(delay);
                    goHome();
                }
            });
        } else {
            goHome();
        }
    }

    private void goHome() {
        L.i(initTag(), "intent2Activity.......HomeActivity");
        // The isFinishing check skips the jump if the screen closed during the delay. The launch
        // intent's data URI is forwarded, so HomeActivity receives any link the app was opened
        // with.
        if (!isFinishing()) {
            Uri uri = getIntent().getData();
            Intent intent = new Intent(this, HomeActivity.class);
            if (uri != null) {
                intent.setData(uri);
            }
            startActivity(intent);
            activityFinish();
        }
    }

    private void showLoginViewDelay(long delay) {
        L.i(initTag(), "showLoginViewDelay........ delay:" + delay);
        // Uses the same delay scheme as goHomeDelay; showLoginView is routed through
        // ThreadAspect.onMainExecutor, so calling it from the worker thread is covered.
        if (delay > 0) {
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(delay);
                    L.i(initTag(), "showLoginViewDelay.......complete");
                    showLoginView();
                }
            });
        } else {
            showLoginView();
        }
    }

    /**
     * Body of showLoginView. The panel is made visible first and measured in a posted runnable,
     * because its height is known only after layout; it is then pushed fully below its place and
     * slid up.
     */
    static final void showLoginView_aroundBody2(WelcomeActivity activity, JoinPoint joinPoint) {
        activity.vg_login_container.setVisibility(View.VISIBLE);
        activity.vg_login_third.post(new Runnable() {
            @Override
            public void run() {
                int height = activity.vg_login_third.getHeight();
                activity.vg_login_third.setTranslationY(height);
                activity.displayTranslateTopAnimation(activity.vg_login_third, height);
            }
        });
    }

    @ThreadPoint(ThreadType.MAIN)
    private void showLoginView() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new WelcomeShowLoginViewInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Slides targetView from height to 0 over 1.5 s on a decelerating curve while fading the
     * video. Alpha is curHeight / height, so at 300 of 600 px the video is at 0.5, and at 0 it is
     * hidden.
     */
    final void displayTranslateTopAnimation(final View targetView, final int height) {
        if (targetView != null) {
            L.i(initTag(), "displayTranslateTopAnimation.... height:" + height);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(height, 0);
            valueAnimator.setInterpolator(new DecelerateInterpolator(2));
            valueAnimator.setDuration((long) 1500);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                public void onAnimationUpdate(ValueAnimator animator) {
                    // Frames that arrive after the activity starts finishing are ignored.
                    if (!isFinishing()) {
                        int curHeight = (int) animator.getAnimatedValue();
                        targetView.setTranslationY((float) curHeight);
                        float alpha = ((float) curHeight) / ((float) height);
                        video_splash.setAlpha(alpha);
                        if (curHeight <= 0) {
                            video_splash.setVisibility(View.GONE);
                        }
                    }
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Pre-fetches phone info; on code 1022, which the log labels success, it opens the
     * authorization page. The result is handled on the UI thread through runOnUiThread.
     */
    private void initOneKeyLogin() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(final int stateCode, final String result) {
                L.i(initTag(), "logintest:code=" + stateCode + "  \rresult=" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        L.i("", "预取号结果:" + (stateCode == 1022 ? "成功" : "失败") + "\n" + result);
                        if (stateCode == 1022) {
                            loading();
                            callOneKeyLoginAuthActivity();
                        }
                    }
                });
            }
        });
    }

    /**
     * 一键登录：调起授权页面
     */
    private void callOneKeyLoginAuthActivity() {
        // The theme is set before openLoginAuth. It is sized from the root layout's height and the
        // one-tap button's size, which are zero if read before layout.
        customOneKeyLoginUI();
        // Takes two listeners: the first reports whether the page opened, the second reports what
        // the user did on it.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(final int stateCode, final String result) {
                L.e(initTag(), "logintest:code=" + stateCode + "  \rresult=" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loader closes 500 ms after the open result. Any code other than
                        // 1000, which the log labels success, falls back to AccountActivity.
                        QsHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingClose();
                                L.i(initTag(), "拉授权结果:" + (stateCode == 1000 ? "成功" : "失败") + "\n" + result);
                                if (stateCode != 1000) {
                                    intent2Activity(AccountActivity.class);
                                }
                            }
                        }, 500);
                    }
                });
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int stateCode, final String result) {
                L.i(initTag(), "logintest:code=" + stateCode + "  \rresult=" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        L.i(initTag(), "授权页面返回结果:" + (stateCode == 1000 ? "成功" : "失败") + "\n" + result);
                        if (stateCode == 1000) {//一键登录按钮
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.一键登录_手机号登录);
                            loading("正在登录...");
                            try {
                                // The token parsed from the result JSON goes to the presenter's
                                // requestOneKeyLogin; a parse failure opens the failure screen and
                                // shows a toast instead.
                                ModelOneKeyResultInfo info = new Gson().fromJson(result, ModelOneKeyResultInfo.class);
                                getPresenter().requestOneKeyLogin("YOUR_ONE_KEY_LOGIN_APP_ID", info.token);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDlg();
                                QsToast.show("一键登录服务异常(返回结果解析失败)");
                            }
                        } else if (stateCode == 1011) {//切换其他登陆方式
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.一键登录_切换账号);
                        } else {//其他返回
                            // Any other code opens the failure screen and shows a toast with the
                            // code and the raw result.
                            EventUploadUtils.uploadEvent(EventUploadUtils.EventType.一键登录_手机号登录);
                            showErrorDlg();
                            QsToast.show("一键登录服务异常(code:" + stateCode + result + ")");
                        }
                    }
                });
            }
        });
    }

    private void customOneKeyLoginUI() {//定制一键登录UI
        OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginViewBuilder.buildLoginDialog(this, findViewById(R.id.lv_welcome_main).getHeight(), tv_onekey_login.getWidth(), tv_onekey_login.getHeight()));
    }

    /**
     * Body of afterOneKeyLogin. A missing response or info opens the failure screen. A result of
     * "0", in any case, passes user_id to onLoginSuccess and leaves the loader open. Any other
     * result shows the server message as a toast, then the failure screen.
     */
    static final void afterOneKeyLogin_aroundBody4(WelcomeActivity activity, final ModelUserOneKeyLogin data, JoinPoint joinPoint) {
        if (data == null || data.info == null) {
            activity.loadingClose();
            activity.showErrorDlg();
        } else {
            if ("0".equalsIgnoreCase(data.result)) {
                activity.getPresenter().onLoginSuccess(data.info.user_id, true);
            } else {
                activity.loadingClose();
                QsToast.show("" + data.getMessage());
                activity.showErrorDlg();
            }
        }
    }

    /**
     * Routes the body through ThreadAspect.onMainExecutor, since it touches the loader and starts
     * activities.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void afterOneKeyLogin(final ModelUserOneKeyLogin data) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, joinPoint};
            aspect.onMainExecutor(new WelcomeAfterOneKeyLoginInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Closes the loader itself before opening OneKeyLoginFailedActivity, so callers need not close
     * it first.
     */
    private void showErrorDlg() {
        loadingClose();
        L.e(initTag(), "show error-------------------------");
        intent2Activity(OneKeyLoginFailedActivity.class);
    }

    @Override
    protected void onDestroy() {
        try {
            // Closes any authorization page still open; an exception from this call is caught so
            // super.onDestroy still runs.
            OneKeyLoginManager.getInstance().finishAuthActivity();
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        super.onDestroy();
    }

    /**
     * Shows at most one prompt at a time, and the flag clears on either button. The settings
     * button opens this app's details page in a new task, and the return is handled in onResume;
     * the other button finishes this activity.
     */
    private void showPhoneStatePermissionDialogIfNeed() {
        if (isPermissionGranted()) {
            L.i(initTag(), "showPhoneStatePermissionDialogIfNeed......权限已通过");
            return;
        }
        L.e(initTag(), "showPhoneStatePermissionDialogIfNeed......用户不同意权限授权.....");
        if (!isPermissionDialogShow) {
            isPermissionDialogShow = true;
            CommonDialog.createBuilder().setTitle("提示").setCancelable(false)
                    .setMessage("墨韵需要使用存储和电话权限，这些权限对我们很重要，若不允许该权限则不能正常使用")
                    .setPositiveButton(100, "去设置").setNegativeButton(200, "退出").setCancelable(false).setItemClickListener(new SimpleClickListener() {
                @Override
                public void onItemClick(int id) {
                    isPermissionDialogShow = false;
                    if (id == 100) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        activityFinish();
                    }
                }
            }).show();
        }
    }

    /**
     * Both permissions must be granted; if either is missing, the check counts as refused.
     */
    private boolean isPermissionGranted() {
        return QsHelper.getPermissionHelper().isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public void onBackPressed() {
        // The listener ignores the id, so any button press finishes the activity.
        CommonDialog.createBuilder().setTitle(R.string.str_old_tip).setMessage(R.string.str_old_makesure_exit).setPositiveButton(0, R.string.str_old_exit)
                .setItemClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        activityFinish();
                    }
                }).show();
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    private void initOfflineNetworkExchange() {
        // The network switch appears only when logging is open; a layout without the view is
        // tolerated.
        if (QsHelper.isLogOpen()) {
            View view = findViewById(R.id.tv_exchange_network);
            if (view == null) return;
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QsHelper.commitDialogFragment(getSupportFragmentManager(), new OfflineDebugDialog());
                }
            });
        }
    }

    @Subscribe
    public void onEvent(final UserEvent.AccountSwitchEvent event) {
        // Closes the current authorization page first. When needOneKeyLogin is set, it shows the
        // loader and opens a new page after 500 ms.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        if (event.needOneKeyLogin) {
            loading();
            QsHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callOneKeyLoginAuthActivity();
                }
            }, 500);
        }
    }

    /**
     * Rethrows any Throwable without wrapping. The unchecked cast to T lets checked exceptions
     * leave methods that declare none, and the RuntimeException return type only lets callers
     * write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
