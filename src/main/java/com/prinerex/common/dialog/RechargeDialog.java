/*
 * Bottom-anchored, full-width dialog that shows a recharge amount and, when the pay view is
 * tapped, requests a diamond recharge order and opens a web pay page. setRechargeProductId must be
 * called before the tap, because an empty product id ends the click with only a log line. The tap
 * shows the host activity's loading indicator. generateOrderAsync then hands the request body,
 * generateOrderAsync_aroundBody0, to ThreadAspect. That body closes loading and, on success,
 * launches OpenClassPayH5Activity and passes the order to the OnGoPayListener.
 */
package com.prinerex.common.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.MyAccountHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelDiamondRechargeOrder;
import com.prinerex.openclass.OpenClassPayH5Activity;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsIView;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class RechargeDialog extends QsDialogFragment {
    /**
     * Static descriptor of the generateOrderAsync execution point. It is built once in the class
     * initializer and combined with this instance each time a join point is made.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RechargeDialog.java", RechargeDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "generateOrderAsync", "com.prinerex.common.dialog.RechargeDialog", "", "", "", "void"), 94);
    }

    private OnGoPayListener listener;
    private String          productId;
    private String          rechargeNum;
    TextView                tv_recharge_num;

    @Override protected void setAttribute(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override protected int getDialogTheme() {
        return R.style.FW_Dialog_Common_Share;
    }

    @Override protected int layoutId() {
        return R.layout.dialog_recharge;
    }

    /**
     * Re-applies an amount stored before the views existed. setRechargeNum updates the text only
     * once tv_recharge_num is bound.
     */
    @Override protected void initData() {
        setRechargeNum(rechargeNum);
    }

    @Override public void onViewClick(View view) {
        if (view.getId() == R.id.tv_go_pay) {
            if (TextUtils.isEmpty(productId)) {
                L.e(initTag(), "product is empty!");
                return;
            }
            showLoading();
            generateOrderAsync();
        }
    }

    /**
     * May be called before binding: the value is kept and shown later from initData. The amount is
     * formatted through the rep_yuan string resource.
     */
    public void setRechargeNum(String rechargeNum) {
        this.rechargeNum = rechargeNum;
        if (tv_recharge_num != null) {
            String num = QsHelper.getString(R.string.rep_yuan, rechargeNum);
            tv_recharge_num.setText(num);
        }
    }

    public void setRechargeProductId(String productId) {
        this.productId = productId;
    }

    public void setListener(OnGoPayListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the pay page has been launched, with the order data the server returned.
     */
    public interface OnGoPayListener {
        void onGoPay(ModelDiamondRechargeOrder.DiamondRechargeOrder data);
    }

    /**
     * Runs on the HTTP thread: creates the order and opens the pay page.
     */
    static final void generateOrderAsync_aroundBody0(RechargeDialog dialog, JoinPoint joinPoint) {
        try {
            ModelDiamondRechargeOrder model = QsHelper.getHttpHelper().create(MyAccountHttp.class, EncryptionParams.createMarker()).generateDiamondRechargeOrder(dialog.productId);
            dialog.closeLoading();
            // Loading is already closed at this point. A failure shows the server's message when a
            // response arrived, otherwise the fixed failure text.
            if (model == null || !model.isResponseOk() || model.data == null) {
                if (model != null) QsToast.show(model.getMessage());
                else QsToast.show("支付失败");
                return;
            }
            // Hands the success callback path, the page URL and the referer to the pay activity
            // under fixed bundle keys.
            Bundle args = new Bundle();
            args.putString("bk_url_pay_success", model.data.paySuccessCallBackPath);
            args.putString("bk_url", model.data.htmlPath);
            args.putString("bk_url_pay_referer", model.data.referer);
            QsHelper.intent2Activity(OpenClassPayH5Activity.class, args);
            if (dialog.listener != null) dialog.listener.onGoPay(model.data);
        } catch (Exception e) {
            // An exception from the request or from launching the page also closes loading, so the
            // indicator does not stay up.
            dialog.closeLoading();
            QsToast.show("支付失败");
            e.printStackTrace();
        }
    }

    /**
     * Packs this instance and its join point into a closure and passes it to
     * ThreadAspect.onCheckNetHttpExecutor, which runs the body. This method itself makes no
     * request.
     */
    @ThreadPoint(ThreadType.HTTP) private void generateOrderAsync() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onCheckNetHttpExecutor(new RechargeDialogGenerateOrderCall(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof QsIView) {
            QsIView qsIView = (QsIView) activity;
            qsIView.loading();
        }
    }

    /**
     * Only a QsIView host gets its indicator closed and the dialog dismissed. With any other host
     * the dialog stays open after the request ends.
     */
    private void closeLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof QsIView) {
            QsIView qsIView = (QsIView) activity;
            qsIView.loadingClose();
            dismissAllowingStateLoss();
        }
    }

    /**
     * The unchecked cast to T lets a checked exception escape without a throws clause. The method
     * never returns; its RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
