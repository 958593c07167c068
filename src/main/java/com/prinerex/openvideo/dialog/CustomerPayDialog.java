/*
 * Shows a centered payment dialog for a course: it shows the course name, teacher and price,
 * compares the account's diamond balance with the price, and picks either a diamonds-only panel or
 * a mixed panel that charges the shortfall in money. show stores the balance and course detail
 * before committing the fragment, so initData can draw them. refresh swaps in a new balance and
 * redraws. The split worked out while drawing is kept in two fields and passed to the listener
 * when the pay button is tapped. CustomerPayDialogViewBinder fills the view fields and routes
 * clicks to onViewClick.
 */
package com.prinerex.openvideo.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.account.MyAccountActivity;
import com.prinerex.common.http.model.resp.ModelOpenVideoDetail;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.util.DeviceUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class CustomerPayDialog extends QsDialogFragment {
    /**
     * These fields are package-private so the binder in this package can assign them; each one
     * stays null if the layout lacks its id.
     */
    TextView                  tv_share_dialog_title;
    TextView                  tv_share_dialog_teacher;
    TextView                  tv_share_dialog_price;
    LinearLayout              lv_pay_width_money;
    TextView                  tv_diamonds_left_two;
    TextView                  tv_get_diamonds;
    TextView                  tv_pay_money;
    ImageView                 img_check_diamonds;
    ImageView                 img_check_wx_pay;
    LinearLayout              lv_pay_only_diamonds;
    TextView                  tv_diamonds_left_one;
    TextView                  tv_pay_info;
    TextView                  tv_pay;
    private CustomerPayDialogListener mListener;
    private ModelOpenVideoDetail      mData;
    /**
     * The balance is kept as the caller's string and is parsed to a float only while drawing.
     */
    private String                    mDiamondsLeft;
    /**
     * Both amounts are set only by refreshViews and passed to onDoPay; they stay null until one of
     * its branches has run.
     */
    private String                    mNeedPayDiamonds;
    private String                    mNeedPayMoney;

    @Override
    protected int getDialogTheme() {
        return R.style.FW_Dialog;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_openclass_customer_pay;
    }

    void setDialogTitle(String toString) {
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initData() {
        refreshViews();
    }

    /**
     * Any exception, such as from a null mData before show was called, is printed and stops the
     * remaining updates, leaving the views partly filled.
     */
    private void refreshViews() {
        try {
            tv_share_dialog_title.setText(mData.info.course_name);
            tv_share_dialog_teacher.setText(String.format("%s/讲", mData.info.teacher_name));
            tv_share_dialog_price.setText(String.format("¥ %s", mData.info.sub_price));

            float left = DisplayUtils.parseFloat(mDiamondsLeft);
            float allPrice = DisplayUtils.parseFloat(mData.info.sub_price);
            tv_diamonds_left_one.setText(String.format("账户余额%s钻石", DisplayUtils.formatFloat(left)));// 全部钻石支付时
            tv_diamonds_left_two.setText(String.format("账户余额%s钻石", DisplayUtils.formatFloat(left)));// 需要充值时
            // With a balance of 50 and a price of 50 this gives 0, so the diamonds-only panel
            // shows and money is "0.00". With a balance of 30 and a price of 50 it gives -20 and
            // falls to the recharge branch.
            if (left - allPrice >= 0) {
                // 全部用钻石支付
                lv_pay_only_diamonds.setVisibility(View.VISIBLE);
                lv_pay_width_money.setVisibility(View.GONE);

                mNeedPayMoney = "0.00";
                mNeedPayDiamonds = DisplayUtils.formatFloat(allPrice);
                tv_pay_info.setText(String.format("应付：%s钻石", mNeedPayDiamonds));
            } else {
                // 钻石不够需要充值
                lv_pay_only_diamonds.setVisibility(View.GONE);
                lv_pay_width_money.setVisibility(View.VISIBLE);
                // A zero or negative balance shows the link to get diamonds in place of the
                // diamonds check mark.
                if (left <= 0) {
                    tv_get_diamonds.setVisibility(View.VISIBLE);
                    img_check_diamonds.setVisibility(View.INVISIBLE);
                } else {
                    tv_get_diamonds.setVisibility(View.INVISIBLE);
                    img_check_diamonds.setVisibility(View.VISIBLE);
                }
                // With a balance of 30 and a price of 50, money is formatFloat(20) and all 30
                // diamonds are used.
                mNeedPayMoney = DisplayUtils.formatFloat(allPrice - left);
                mNeedPayDiamonds = DisplayUtils.formatFloat(left);

                tv_pay_money.setText(String.format("%s元", mNeedPayMoney));
                tv_pay_info.setText(String.format("应付：%s元", mNeedPayMoney));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewClick(View v) {
        // Clicks on the two check images, which the binder also routes here, match no case and do
        // nothing.
        switch (v.getId()) {
            case R.id.tv_pay:
                if (!DeviceUtils.isNetworkConnected(QsHelper.getApplication())) {
                    QsToast.show(R.string.network_error);
                    return;
                }
                if (mListener != null) {
                    // It passes the split from the latest refreshViews, so calling refresh with a
                    // new balance changes what is paid.
                    mListener.onDoPay(mNeedPayDiamonds, mNeedPayMoney);
                }
                break;
            case R.id.tv_get_diamonds:
                QsHelper.intent2Activity(MyAccountActivity.class);
                break;
        }
    }

    /**
     * The fields are set before committing so they are already in place when initData draws.
     */
    public void show(String diamondsLeft, ModelOpenVideoDetail data) {
        mData = data;
        mDiamondsLeft = diamondsLeft;
        QsHelper.commitDialogFragment(CustomerPayDialog.this);
    }

    /**
     * The views must already be bound; otherwise refreshViews catches the failure and draws
     * nothing.
     */
    public void refresh(String diamonds) {
        mDiamondsLeft = diamonds;
        refreshViews();
    }

    public void setCustomerPayDialogListener(CustomerPayDialogListener listener) {
        mListener = listener;
    }

    public interface CustomerPayDialogListener {
        void onDoPay(String diamonds, String money);
    }
}
