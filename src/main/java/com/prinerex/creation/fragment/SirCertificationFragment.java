/*
 * Runs a two-stage certification screen: an agreement text whose agree button unlocks after a
 * short countdown, then a form that is validated and handed to SirCertificationPresenter for
 * upload. UI-changing methods marked @ThreadPoint(MAIN) do not run their bodies inline. Instead
 * each builds a JoinPoint and a closure and passes it to ThreadAspect.onMainExecutor, which
 * reaches the matching static body, so callers such as the Timer thread go through that executor.
 * A Timer drives the agreement countdown and an SMSVerifyHelper listener drives the code-button
 * countdown. Both are started in initData and stopped in onDestroyView.
 */
package com.prinerex.creation.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BaseFragment;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.dialog.sirCertificate.SirCertificationUploadInfoCompleteDialog;
import com.prinerex.common.http.model.req.ModelSirCertificationReq;
import com.prinerex.common.http.model.resp.ModelSirInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.utils.SMSVerifyHelper;
import com.prinerex.common.widget.textview.MaxLengthWatcher;
import com.prinerex.creation.presenter.SirCertificationPresenter;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@Presenter(SirCertificationPresenter.class)
public class SirCertificationFragment extends BaseFragment<SirCertificationPresenter> {
    /**
     * One static JoinPoint part per wrapped method, built once in initStaticParts and reused by
     * each call's Factory.makeJP.
     */
    private static JoinPoint.StaticPart updateViewStaticPart;
    private static JoinPoint.StaticPart showUploadCompleteViewStaticPart;
    private static JoinPoint.StaticPart updateButtonTextStaticPart;
    private static JoinPoint.StaticPart enableVerifyCodeInputStaticPart;
    private static JoinPoint.StaticPart setAgreeTextStaticPart;
    private static JoinPoint.StaticPart updateCountDownStaticPart;

    EditText et_true_name;             //真实名称
    EditText et_phone;                 //手机号
    EditText et_code;                  //验证码
    EditText et_profile;               //个性签名  -> 个人简介
    RadioGroup rg_sex;                 //性别
    EditText et_address;               //收获地址
    EditText et_email;                 //邮箱
    ViewGroup vg_content;              //整个内容
    ViewGroup vg_agreement;            //显示协议文字
    TextView tv_agreement;             //协议文字
    View tv_upload;                    //上传资料
    TextView tv_get_code;              //获取验证码
    TextView tv_i_agree;               //我同意
    private int maxCount = 2;  //同意按钮倒计时秒数
    /**
     * Drives the agreement countdown; created in applyAgreementCountDown and cancelled in
     * onDestroyView.
     */
    private Timer timer;
    /**
     * Set to true on the Timer thread once maxCount drops below zero; until then tapping
     * tv_i_agree does nothing.
     */
    private boolean canClickNext;

    static {
        initStaticParts();
    }

    /**
     * Runs from the static initializer, so every static part exists before any wrapper calls
     * makeJP. The modifier strings follow java.lang.reflect.Modifier values: 1 for the public
     * methods and 2 for the private updateButtonText.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("SirCertificationFragment.java", SirCertificationFragment.class);
        updateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateView", "com.prinerex.creation.fragment.SirCertificationFragment",
                "com.prinerex.common.http.model.resp.ModelSirInfo$InfoModel", "info", "", "void"), 102);
        showUploadCompleteViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "showUploadCompleteView", "com.prinerex.creation.fragment.SirCertificationFragment", "", "", "",
                "void"), 130);
        updateButtonTextStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "updateButtonText", "com.prinerex.creation.fragment.SirCertificationFragment", "", "", "", "void"),
                210);
        enableVerifyCodeInputStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "enableVerifyCodeInput", "com.prinerex.creation.fragment.SirCertificationFragment", "boolean",
                "enable", "", "void"), 224);
        setAgreeTextStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setAgreeText", "com.prinerex.creation.fragment.SirCertificationFragment", "java.lang.String",
                "agreeText", "", "void"), 227);
        updateCountDownStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateCountDown", "com.prinerex.creation.fragment.SirCertificationFragment", "int", "count", "",
                "void"), 238);
    }

    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public int layoutId() {
        return R.layout.fragment_sir_certification;
    }

    @Override public void onActionBar() {
        super.onActionBar();
        // The agreement title is shown first; tapping tv_i_agree after the countdown replaces it
        // with sir_certification.
        setActivityTitle(getString(R.string.terms_of_service), 1);
    }

    /**
     * Starts both countdown sources: the agreement Timer here and the SMS listener on the shared
     * SMSVerifyHelper instance. onDestroyView removes that listener again, so the shared helper
     * stops calling into this fragment.
     */
    @Override public void initData(Bundle savedInstanceState) {
        getPresenter().readAgreeText();
        applyAgreementCountDown();
        initCustomView();
        getPresenter().requestSirInfo();
        initTestMode();
        SMSVerifyHelper.getInstance().addOnCountDownListener(mVerifyListener);
    }

    /**
     * Only when QsHelper.isLogOpen() is true, a long press on the upload button validates the form
     * and calls uploadInfoWhenVerifyCodeSuccess directly, with no SMS code sent to the presenter;
     * invalid input just shows getUserInfo's toast.
     */
    private void initTestMode() {
        if (!QsHelper.isLogOpen()) return;
        tv_upload.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                QsToast.show("已跳过短信验证");
                ModelSirCertificationReq model = getUserInfo();
                if (null != model) getPresenter().uploadInfoWhenVerifyCodeSuccess(model);
                return true;
            }
        });
    }

    private void initCustomView() {
        enableVerifyCodeInput(false);
        // Length caps, enforced by MaxLengthWatcher: 300 for the profile and 100 for the address.
        et_profile.addTextChangedListener(new MaxLengthWatcher(et_profile, 300));
        et_address.addTextChangedListener(new MaxLengthWatcher(et_address, 100));
    }

    /**
     * Builds a JoinPoint and passes an UpdateViewClosure holding this, info and the point to
     * ThreadAspect.onMainExecutor, which reaches doUpdateView. Any Throwable from that path is
     * rethrown unchanged.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateView(ModelSirInfo.InfoModel info) {
        try {
            JoinPoint point = Factory.makeJP(updateViewStaticPart, this, this, info);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, info, point};
            aspect.onMainExecutor(new UpdateViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Prefills the form without overwriting the user: setEditText skips fields that already hold
     * text, and gender is set only while no radio button is checked. Gender "0" checks rb_man and
     * "1" checks rb_woman; any other value, or null, leaves the group unchecked. info must be
     * non-null.
     */
    static final void doUpdateView(SirCertificationFragment fragment, ModelSirInfo.InfoModel info, JoinPoint point) {
        fragment.setEditText(fragment.et_true_name, info.true_name);
        fragment.setEditText(fragment.et_phone, info.user_phone);
        fragment.setEditText(fragment.et_address, info.user_address);
        fragment.setEditText(fragment.et_email, info.user_email);
        fragment.setEditText(fragment.et_profile, info.user_sign);
        if (fragment.rg_sex.getCheckedRadioButtonId() == -1 && info.user_gender != null) {
            switch (info.user_gender) {
                case "0":
                    fragment.rg_sex.check(R.id.rb_man);
                    break;
                case "1":
                    fragment.rg_sex.check(R.id.rb_woman);
                    break;
            }
        }
    }

    /**
     * Writes content only into an empty field and only when content is non-null, then puts the
     * cursor at the end; for example, an empty field given "abc" ends with the cursor at 3.
     */
    private void setEditText(EditText editText, String content) {
        if (TextUtils.isEmpty(editText.getText())) {
            if (null != content) {
                editText.setText(content);
                editText.setSelection(editText.length());
            }
        }
    }

    /**
     * Same wrapping as updateView, with state holding this and the point, ending in
     * doShowUploadCompleteView.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void showUploadCompleteView() {
        try {
            JoinPoint point = Factory.makeJP(showUploadCompleteViewStaticPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, point};
            aspect.onMainExecutor(new ShowUploadCompleteClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void doShowUploadCompleteView(final SirCertificationFragment fragment, JoinPoint point) {
        // Disabling upload first keeps the finished form from being submitted again while the
        // dialog is up.
        if (null != fragment.tv_upload) fragment.tv_upload.setEnabled(false);
        SirCertificationUploadInfoCompleteDialog dialog = new SirCertificationUploadInfoCompleteDialog();
        dialog.setOnButtonClickListener(new SimpleClickListener() {
            // Any dialog button, whatever its position, leaves the screen through onBackPressed.
            @Override public void onItemClick(int position) {
                fragment.onBackPressed();
            }
        });
        dialog.show();
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_申请认证_我同意_提交申请_完成);
    }

    /**
     * Upload is gated by network availability and a 500 ms fast-click guard. On bad input
     * getUserInfo shows its own toast and returns null, and the submit event is recorded either
     * way. The code-request branch accepts only an 11-character phone starting with 1. A
     * 10-character entry, or one starting with 2, gets the format toast and the keyboard on the
     * phone field.
     */
    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload:                            //上传
                if (!getPresenter().isNetworkAvailable(true)) return;
                if (DisplayUtils.isFastClick(500L)) return;
                ModelSirCertificationReq model = getUserInfo();
                if (null != model) getPresenter().uploadSirInfo(model, et_code.getText().toString());
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_申请认证_我同意_提交申请);
                break;
            case R.id.tv_give_up:                           //放弃
                onBackPressed();
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_申请认证_放弃);
                break;
            case R.id.tv_get_code:                          //发送验证码
                if (!getPresenter().isNetworkAvailable(true)) return;
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    QsToast.show(R.string.please_input_phone_number);
                } else if (phone.length() != 11 || !phone.startsWith("1")) {
                    QsToast.show("手机号码格式错误");
                    et_phone.setSelection(et_phone.length());
                    KeyboardHelper.showSoftInput(et_phone);
                } else {
                    getPresenter().getVerificationCode(phone);
                }
                break;
            case R.id.tv_i_agree:                           //同意
                // Ignored until the agreement countdown has finished; after that the agreement
                // panel is hidden and the form is shown.
                if (canClickNext) {
                    vg_agreement.setVisibility(View.GONE);
                    vg_content.setVisibility(View.VISIBLE);
                    setActivityTitle(getString(R.string.sir_certification), 2);
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.加号_申请认证_我同意);
                }
                break;
        }
    }

    /**
     * Shows the starting count at once, then ticks every second on the Timer's own thread. A new
     * Timer is created each time.
     */
    private void applyAgreementCountDown() {
        updateButtonText();
        timer = new Timer();
        timer.purge();
        timer.schedule(new TimerTask() {
            @Override public void run() {
                // Trace with maxCount 2: the button shows 2 at once, then 1 after one second and 0
                // after two. At three seconds maxCount becomes -1, the task cancels itself and
                // canClickNext turns true, so the button shows the plain i_agree text.
                maxCount--;
                if (maxCount < 0) {
                    // cancel stops this TimerTask only; the Timer itself stays until onDestroyView
                    // cancels it.
                    cancel();
                    timer.purge();
                    canClickNext = true;
                }
                // Called from the Timer thread; updateButtonText hands the text change to the
                // aspect's main executor.
                updateButtonText();
            }
        }, 1000, 1000);
    }

    @Override public void onDestroyView() {
        // Null-checked because timer is assigned only in applyAgreementCountDown.
        if (null != timer) timer.cancel();
        SMSVerifyHelper.getInstance().removeOnCountDownListener(mVerifyListener);
        super.onDestroyView();
    }

    /**
     * Wrapped like updateView. The closure reads maxCount when it runs, not when it is queued, so
     * the text reflects the latest tick.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void updateButtonText() {
        try {
            JoinPoint point = Factory.makeJP(updateButtonTextStaticPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, point};
            aspect.onMainExecutor(new UpdateButtonTextClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void doUpdateButtonText(SirCertificationFragment fragment, JoinPoint point) {
        fragment.tv_i_agree.setText(fragment.getButtonText(fragment.maxCount));
    }

    /**
     * A count of zero or more gives the i_agree_replace text formatted with the count, for example
     * 2 during the first second; a negative count gives the plain i_agree text.
     */
    private String getButtonText(int count) {
        String msg;
        if (count >= 0) {
            msg = getString(R.string.i_agree_replace, count);
        } else {
            msg = getString(R.string.i_agree);
        }
        return msg;
    }

    /**
     * The flag is boxed with Conversions.booleanObject for both the JoinPoint and the closure
     * state, and EnableVerifyCodeInputClosure unboxes it before calling doEnableVerifyCodeInput.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void enableVerifyCodeInput(boolean enable) {
        try {
            JoinPoint point = Factory.makeJP(enableVerifyCodeInputStaticPart, this, this,
                    Conversions.booleanObject(enable));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(enable), point};
            aspect.onMainExecutor(new EnableVerifyCodeInputClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void doEnableVerifyCodeInput(SirCertificationFragment fragment, boolean enable, JoinPoint point) {
    }

    /**
     * Wrapped like updateView; doSetAgreeText puts the string into tv_agreement.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void setAgreeText(String s) {
        try {
            JoinPoint point = Factory.makeJP(setAgreeTextStaticPart, this, this, s);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, s, point};
            aspect.onMainExecutor(new SetAgreeTextClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void doSetAgreeText(SirCertificationFragment fragment, String s, JoinPoint point) {
        fragment.tv_agreement.setText(s);
    }

    /**
     * Registered in initData and removed in onDestroyView. Each tick from SMSVerifyHelper is
     * forwarded to updateCountDown, so the label changes go through the main executor.
     */
    public SMSVerifyHelper.OnCountDownListener mVerifyListener = new SMSVerifyHelper.OnCountDownListener() {
        @Override public void onCountDown(int count) {
            updateCountDown(count);
        }
    };

    /**
     * Boxes the count with Conversions.intObject for the closure state; UpdateCountDownClosure
     * unboxes it.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateCountDown(int count) {
        try {
            JoinPoint point = Factory.makeJP(updateCountDownStaticPart, this, this,
                    Conversions.intObject(count));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.intObject(count), point};
            aspect.onMainExecutor(new UpdateCountDownClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * A positive count shows the countdown label and enables the code input on every tick. Zero or
     * below restores the get-code label and leaves the input as it was, so once enabled it stays
     * enabled.
     */
    static final void doUpdateCountDown(SirCertificationFragment fragment, int count, JoinPoint point) {
        L.i(fragment.initTag(), "updateCountDown....... count:" + count);
        if (count > 0) {
            fragment.tv_get_code.setText(QsHelper.getString(R.string.verify_code_count_down, count));
            fragment.enableVerifyCodeInput(true);
        } else {
            fragment.tv_get_code.setText(R.string.get_verification_code);
        }
    }

    /**
     * Validates fields in a fixed order (name, phone, code, profile, email, address, gender) and
     * stops at the first failure with a toast and null. Email is optional and is the only trimmed
     * field: a non-empty value must contain "@", and an empty one becomes "". The code is checked
     * for presence here but not copied into the model; callers pass it separately.
     */
    private ModelSirCertificationReq getUserInfo() {
        String trueName = et_true_name.getText().toString();        //真实姓名
        if (TextUtils.isEmpty(trueName)) {
            QsToast.show(R.string.please_input_true_name);
            return null;
        }
        String phone = et_phone.getText().toString();               //手机号
        if (TextUtils.isEmpty(phone)) {
            QsToast.show(R.string.please_input_phone_number);
            return null;
        }
        String code = et_code.getText().toString();                 //验证码
        if (TextUtils.isEmpty(code)) {
            QsToast.show(R.string.please_input_verification_code);
            return null;
        }
        String profile = et_profile.getText().toString();           //个性签名
        if (TextUtils.isEmpty(profile)) {
            QsToast.show(R.string.please_input_personal_profile);
            return null;
        }
        String email = et_email.getText().toString().trim();
        if (!TextUtils.isEmpty(email) && !email.contains("@")) {
            QsToast.show("邮箱格式错误");
            return null;
        } else if (TextUtils.isEmpty(email)) email = "";
        String address = et_address.getText().toString();           //邮寄地址
        if (TextUtils.isEmpty(address)) {
            QsToast.show(R.string.please_input_address);
            return null;
        }
        // RadioGroup returns -1 when nothing is checked, which the check below turns into the
        // select-gender toast.
        int sex = rg_sex.getCheckedRadioButtonId();
        // 0 男 1 女
        if (sex <= 0) {
            QsToast.show(R.string.please_select_sex);
            return null;
        }
        ModelSirCertificationReq model = new ModelSirCertificationReq();
        model.user_id = UserConfig.getInstance().getUserId();
        model.true_name = trueName;
        model.user_phone = phone;
        model.user_sign = profile;
        model.user_email = email;
        model.user_address = address;
        // Maps the checked button to the gender code that doUpdateView reads back; any other id
        // leaves user_gender unset.
        switch (sex) {
            case R.id.rb_man:
                model.user_gender = "0";
                break;
            case R.id.rb_woman:
                model.user_gender = "1";
                break;
        }
        return model;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception passes through without being wrapped.
        // The RuntimeException return type lets callers write throw rethrow(...) to end the
        // branch.
        throw (T) thrown;
    }
}
