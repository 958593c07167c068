/*
 * Checks a phone verification code for the settings bind screen and tells the view the outcome.
 * The public checkVerifyCode does not run the check itself. It packs its arguments into a
 * SettingsBindVerifyClosure and hands that to ThreadAspect, which is marked to run the body on the
 * HTTP thread type. checkVerifyCode_aroundBody0 holds the real work: show loading, call
 * UserHttp.checkVerifyCode, close loading, then either call verifyCodeSuccess on the view or show
 * a toast.
 */
package com.prinerex.account.old.presenter;

import com.prinerex.account.old.ActivitySettingsBind;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActivitySettingsBindPresenter extends FontWriterPresenter<ActivitySettingsBind> {
    /**
     * Static description of the checkVerifyCode execution join point, built once in the static
     * initializer before any instance can call checkVerifyCode.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("ActivitySettingsBindPresenter.java",
                ActivitySettingsBindPresenter.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "checkVerifyCode", "com.prinerex.account.old.presenter.ActivitySettingsBindPresenter",
                "java.lang.String:java.lang.String", "phone:code", "", "void"), 20);
    }

    static final void checkVerifyCode_aroundBody0(ActivitySettingsBindPresenter presenter, String phone, String code,
            JoinPoint joinPoint) {
        presenter.getView().loading();
        BaseModel model = presenter.createHttpRequest(UserHttp.class, EncryptionParams.createMarker())
                .checkVerifyCode(phone, code);
        // Loading is closed before the result is examined, so it closes on every path where the
        // request returns normally.
        presenter.getView().loadingClose();
        // A pass needs both isSuccess(model) and a result of exactly "0". Otherwise a non-null
        // model has its own message shown, and a null model gets the fixed failure text.
        if (presenter.isSuccess(model) && "0".equals(model.result)) {
            presenter.getView().verifyCodeSuccess();
        } else if (model != null) {
            QsToast.show(model.getMessage());
        } else {
            QsToast.show("验证码校验失败");
        }
    }

    // 方法体经 ThreadAspect 切到 HTTP 线程执行
    @ThreadPoint(ThreadType.HTTP)
    public void checkVerifyCode(String phone, String code) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, phone, code);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The order this, phone, code, joinPoint must match the indices 0 to 3 that
            // SettingsBindVerifyClosure reads back.
            Object[] state = {this, phone, code, joinPoint};
            aspect.onCheckNetHttpExecutor(new SettingsBindVerifyClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Rethrows any Throwable unchanged: T is inferred as RuntimeException at the call site and the
     * cast is erased, so checked exceptions pass out without wrapping.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
