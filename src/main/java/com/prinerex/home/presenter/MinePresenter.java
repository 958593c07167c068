/*
 * Loads the signed-in user's profile and a skin background image for a MineFragment view and
 * pushes the results to it. Each public method annotated with @ThreadPoint builds a JoinPoint from
 * a static part prepared once in the static initializer, packs itself, its arguments and that join
 * point into a state array, and hands a closure to ThreadAspect; the closure then calls the
 * matching static do method, which holds the real work. The profile refresh is throttled through
 * lastConnectTime and may open a phone-binding screen, while both image paths report a bitmap or
 * null together with the source URL.
 */
package com.prinerex.home.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.prinerex.account.old.ActivitySettingsBind;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.resp.ModelUserInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.home.fragment.MineFragment;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.glide.transform.FastBlurUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MinePresenter extends FontWriterPresenter<MineFragment> {
    // Join point metadata for the @ThreadPoint methods dispatched through ThreadAspect
    private static JoinPoint.StaticPart refreshMineInfoPart;
    private static JoinPoint.StaticPart skinBgUrlPart;
    private static JoinPoint.StaticPart skinBgFilePart;
    /**
     * Time in milliseconds of the last refresh that passed the throttle; it starts at 0, so the
     * first call always passes.
     */
    private long lastConnectTime;
    /**
     * Created on the first logged-in refresh and reused by every later one.
     */
    private UserHttp http;

    static {
        // The join point parts must exist before any public method runs, because each of those
        // methods builds its JoinPoint from them.
        initJoinPointParts();
    }

    /**
     * Describes each intercepted method by name, declaring class, parameter types and names, and
     * void return; the two getSkinBgBitmap overloads get separate parts that differ only in their
     * parameter lists.
     */
    private static void initJoinPointParts() {
        Factory factory = new Factory("MinePresenter.java", MinePresenter.class);
        refreshMineInfoPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestRefreshMineInfo", "com.prinerex.home.presenter.MinePresenter", "boolean", "force", "",
                "void"), 33);
        skinBgUrlPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSkinBgBitmap", "com.prinerex.home.presenter.MinePresenter", "java.lang.String", "skinPicUrl",
                "", "void"), 80);
        skinBgFilePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getSkinBgBitmap", "com.prinerex.home.presenter.MinePresenter",
                "java.lang.String:java.lang.String", "picFileLocal:skinPicUrl", "", "void"), 93);
    }

    /**
     * Body of requestRefreshMineInfo, reached through MineRefreshInfoClosure; the joinPoint
     * argument is not read here.
     */
    static final void doRequestRefreshMineInfo(MinePresenter presenter, boolean isForce, JoinPoint joinPoint) {
        long currentTime = System.currentTimeMillis();
        // Skip refreshes closer than two seconds apart unless forced
        if ((currentTime - presenter.lastConnectTime < 2000L) && !isForce) {
            // Skipped calls leave lastConnectTime unchanged: with a last refresh at 10000 ms,
            // calls at 11500 and 11900 are dropped and a call at 12000 proceeds, since 2000 is not
            // below 2000.
            L.i(presenter.initTag(), "requestRefreshMineInfo........The time interval is too short");
            return;
        }
        // The timestamp is set before the login check, so an accepted call made while logged out
        // still starts a new two-second window.
        presenter.lastConnectTime = currentTime;
        if (UserConfig.getInstance().isLogin()) {
            // The HTTP client is created lazily and only once a logged-in refresh actually needs
            // it.
            if (presenter.http == null) presenter.http = presenter.createHttpRequest(UserHttp.class);
            ModelUserInfo userInfo = presenter.http.requestUserInfo(UserConfig.getInstance().getUserId());
            // Only a successful response updates the stored user info and the view; a failed one
            // leaves both untouched.
            if (presenter.isSuccess(userInfo)) {
                UserConfig.getInstance().updateUserInfo(userInfo);
                presenter.getView().updateView();

                // Users of type 4 or 5 without a phone number must bind one, except on the first two days after first start
                if ((userInfo.utype == 4 || userInfo.utype == 5) && TextUtils.isEmpty(userInfo.user_phone)) {
                    // The dates are compared as formatted strings, so the prompt is skipped
                    // whenever now formats the same as the first start time or as that time plus
                    // 24 hours (86400000 ms).
                    final String startDate = DateUtils.formatDate(UserConfig.getInstance().firstStartTimeMills);
                    final String startSecondDayDate = DateUtils.formatDate(UserConfig.getInstance().firstStartTimeMills + 86400000L);
                    final String nowDate = DateUtils.formatDate(System.currentTimeMillis());
                    L.i(presenter.initTag(), "bind phone startDate=" + startDate + "    startSecondDayDate=" + startSecondDayDate + "   nowDate=" + nowDate);
                    if (!startDate.equals(nowDate) && !startSecondDayDate.equals(nowDate)) {
                        // The bind screen receives cannot_exit as the string "1".
                        Bundle bundle = new Bundle();
                        bundle.putString("cannot_exit", "1");
                        QsHelper.intent2Activity(ActivitySettingsBind.class, bundle);
                    }
                }
            }
        }
    }

    /**
     * Only packs the call and passes it to ThreadAspect.onCheckNetHttpExecutor;
     * doRequestRefreshMineInfo runs when the aspect proceeds with the closure, not in this
     * method's own code.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestRefreshMineInfo(boolean isForce) {
        try {
            // The presenter is passed as both this and target, and the force flag is boxed as the
            // single argument.
            JoinPoint joinPoint = Factory.makeJP(refreshMineInfoPart, this, this, Conversions.booleanObject(isForce));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order must match MineRefreshInfoClosure.run, which reads the presenter, then the
            // boxed flag, then the join point by index.
            Object[] state = {this, Conversions.booleanObject(isForce), joinPoint};
            aspect.onCheckNetHttpExecutor(new MineRefreshInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Anything the aspect throws propagates unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Loads the image through the image helper, blurs it and shows it. Any exception, a failed
     * load included, sends null with the same URL to the view.
     */
    static final void doGetSkinBgBitmap(MinePresenter presenter, String bgUrl, JoinPoint joinPoint) {
        try {
            Bitmap bm = QsHelper.getImageHelper().createRequest().getBitmap(bgUrl);
            long startTime = System.currentTimeMillis();
            Bitmap newBp = FastBlurUtils.blur(bm, 10, 1.0f);
            L.i(presenter.initTag(), "FastBlurUtils use time:" + (System.currentTimeMillis() - startTime));
            presenter.getView().showSkinBgPic(newBp, bgUrl);
        } catch (Exception e) {
            e.printStackTrace();
            presenter.getView().showSkinBgPic(null, bgUrl);
        }
    }

    /**
     * Dispatches the URL-based load to ThreadAspect.onWorkExecutor via MineSkinBgBitmapClosure,
     * with the state ordered as presenter, URL, join point.
     */
    @ThreadPoint(ThreadType.WORK)
    public void getSkinBgBitmap(String bgUrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(skinBgUrlPart, this, this, bgUrl);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, bgUrl, joinPoint};
            aspect.onWorkExecutor(new MineSkinBgBitmapClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Decodes a local file and converts it before display; the URL is only passed through to the
     * view. Any exception leads to a null bitmap with that URL.
     */
    static final void doGetSkinBgFile(MinePresenter presenter, String picFileLocal, String bgUrl, JoinPoint joinPoint) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(picFileLocal);
            presenter.getView().showSkinBgPic(BitmapUtils.convertBitmap(bitmap), bgUrl);
        } catch (Exception e) {
            e.printStackTrace();
            presenter.getView().showSkinBgPic(null, bgUrl);
        }
    }

    /**
     * Dispatched like the URL overload, but through MineSkinBgFileClosure, with the state ordered
     * as presenter, file path, URL, join point.
     */
    @ThreadPoint(ThreadType.WORK)
    public void getSkinBgBitmap(String picFileLocal, String bgUrl) {
        try {
            JoinPoint joinPoint = Factory.makeJP(skinBgFilePart, this, this, picFileLocal, bgUrl);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, picFileLocal, bgUrl, joinPoint};
            aspect.onWorkExecutor(new MineSkinBgFileClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The declared RuntimeException is never returned; it only lets callers write throw
        // rethrow(t), so the compiler treats that path as ending.
        throw (T) thrown;
    }

}
