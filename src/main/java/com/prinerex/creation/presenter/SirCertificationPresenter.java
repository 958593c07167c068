/*
 * Drives the certification form: loads the agreement text from assets, sends and checks SMS codes,
 * loads existing info and uploads the completed form. Submission is stateful. uploadSirInfo stores
 * the request in modelCertificationReq, then checkVerifyCode validates the code on the HTTP
 * thread. Only when the server returns result "0" is the stored request passed to
 * uploadInfoWhenVerifyCodeSuccess, which hands its body
 * (uploadInfoWhenVerifyCodeSuccess_aroundBody6) to ThreadAspect as a join point and closure. A
 * failed check and a finished upload both close the loading view that uploadSirInfo opened.
 */
package com.prinerex.creation.presenter;

import android.content.res.AssetManager;


import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.user.UserEvent.SirCertificationStatusEvent;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.req.ModelSirCertificationReq;
import com.prinerex.common.http.model.resp.ModelSirInfo;
import com.prinerex.common.utils.SMSVerifyHelper;
import com.prinerex.creation.fragment.SirCertificationFragment;
import com.prinerex.util.SignUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class SirCertificationPresenter extends FontWriterPresenter<SirCertificationFragment> {
    /**
     * Static description of the uploadInfoWhenVerifyCodeSuccess execution. It is built once in the
     * static initializer and reused to create the JoinPoint on every call.
     */
    private static JoinPoint.StaticPart uploadInfoWhenVerifyCodeSuccessPart;

    static {
        initJoinPointParts();
    }

    private static void initJoinPointParts() {
        Factory factory = new Factory("SirCertificationPresenter.java", SirCertificationPresenter.class);
        // The signature strings give the method name, declaring class, parameter type and name,
        // and void return type, so they must stay in step with the real method's signature.
        uploadInfoWhenVerifyCodeSuccessPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "uploadInfoWhenVerifyCodeSuccess", "com.prinerex.creation.presenter.SirCertificationPresenter", "com.prinerex.common.http.model.req.ModelSirCertificationReq", "modelCertificationReq", "", "void"), 112);
    }

    /**
     * Written by uploadSirInfo and read once the code check succeeds. A second submission made
     * before the check returns overwrites it.
     */
    private ModelSirCertificationReq modelCertificationReq;

    @ThreadPoint(ThreadType.WORK)
    public void readAgreeText() {
        AssetManager assets = QsHelper.getApplication().getAssets();
        InputStreamReader reader = null;
        try {
            InputStream open = assets.open("certification_agree.txt");
            // Reads the asset in chunks of 10240 chars, and len limits each append so the unused
            // tail of the buffer is not copied.
            char[] temp = new char[1024 * 10];
            reader = new InputStreamReader(open);
            StringBuilder builder = new StringBuilder();
            int len;
            while ((len = reader.read(temp)) != -1) {
                builder.append(temp, 0, len);
            }
            // Reached only when the whole file was read; an IOException leaves the agreement text
            // unset, and the reader is still closed in finally.
            getView().setAgreeText(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            StreamCloseUtils.close(reader);
        }
    }

    public void getVerificationCode(String phone) {
        SMSVerifyHelper.getInstance().sendVerifyCode(phone);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void checkVerifyCode(String phone, String code) {
        UserHttp http = createHttpRequest(UserHttp.class, EncryptionParams.createMarker());
        BaseModel model = http.checkVerifyCode(phone, code);
        // Requires both the generic success check and result "0". Any other result, for example
        // "1", shows the server message instead.
        if (isSuccess(model) && "0".equals(model.result)) {
            uploadInfoWhenVerifyCodeSuccess(modelCertificationReq);
        } else {
            getView().loadingClose();
            if (model != null) {
                QsToast.show(model.getMessage());
            } else {
                QsToast.show("验证码校验失败");
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestSirInfo() {
        UserHttp http = createHttpRequest(UserHttp.class);
        BaseModelReq req = new BaseModelReq();
        setToken(req);
        ModelSirInfo model = http.requestSirInfo(req);
        if (isSuccess(model) && model.info != null) {
            getView().updateView(model.info);
        }
    }

    /**
     * Shows the blocking loading view before the check starts; the failed check or the finished
     * upload closes it later.
     */
    public void uploadSirInfo(ModelSirCertificationReq modelCertificationReq, String verificationCode) {
        getView().loading("提交中……", false);
        this.modelCertificationReq = modelCertificationReq;
        checkVerifyCode(modelCertificationReq.user_phone, verificationCode);
    }

    static final void uploadInfoWhenVerifyCodeSuccess_aroundBody6(SirCertificationPresenter presenter, ModelSirCertificationReq modelCertificationReq, JoinPoint joinPoint) {
        // This early return leaves the loading view open.
        if (modelCertificationReq == null) {
            return;
        }
        UserHttp http = presenter.createHttpRequest(UserHttp.class);
        presenter.setUploadSirInfoToken(modelCertificationReq);
        BaseModel model = http.uploadSirInfo(modelCertificationReq);
        // The success view appears only on success, but the status event and the message toast go
        // out for any non-null response, failures included.
        if (presenter.isSuccess(model)) {
            presenter.getView().showUploadCompleteView();
        }
        if (model != null) {
            QsHelper.eventPost(new SirCertificationStatusEvent(model.result));
            QsToast.show(model.getMessage());
        }
        presenter.getView().loadingClose();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void uploadInfoWhenVerifyCodeSuccess(ModelSirCertificationReq modelCertificationReq) {
        try {
            // The state array holds the presenter, the request and the join point in the same
            // order that aroundBody6 takes them.
            JoinPoint joinPoint = Factory.makeJP(uploadInfoWhenVerifyCodeSuccessPart, this, this, modelCertificationReq);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, modelCertificationReq, joinPoint};
            aspect.onCheckNetHttpExecutor(new UploadInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable, checked ones included, without wrapping it. The
            // throw keyword only ends this branch for Java's control-flow rules.
            throw sneakyThrow(throwable);
        }
    }

    private void setToken(BaseModelReq req) {
        // Unlike CreationHomePresenter's token, the inner sign here covers user_id plus sys, and t
        // comes last.
        req.token = SignUtil.sign(req.clientSW + SignUtil.sign(req.user_id + req.sys) + req.t);
    }

    private void setUploadSirInfoToken(ModelSirCertificationReq req) {
        // The upload token also signs user_phone and user_email, so it is set right before the
        // request is sent.
        req.token = SignUtil.sign(req.user_id + req.sys + SignUtil.sign(req.clientSW + req.user_phone) + req.user_email + req.t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
