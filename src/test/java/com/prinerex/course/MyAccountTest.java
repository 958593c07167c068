/*
 * Drives the account screen through the Robolectric activity lifecycle to check the diamond
 * balance, recharging, and the recharge history against the test server.
 * rechargeCreditsDiamondsOnlyWhenPaid runs the recharge helper twice on the same first goods row:
 * the first time the order is left unpaid, the second time it is marked paid at the billing server
 * before the account screen resumes. historyListsPaidRecharges creates one paid and one unpaid
 * order straight through the HTTP interface, then reaches the history through the goods list
 * footer.
 */
package com.prinerex.course;

import android.content.Intent;
import android.view.View;

import com.prinerex.R;
import com.prinerex.account.MyAccountActivity;
import com.prinerex.account.RechargeHistoryActivity;
import com.prinerex.account.fragment.RechargeGoodsListFragment;
import com.prinerex.account.fragment.RechargeHistoryFragment;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.RechargeDialog;
import com.prinerex.common.http.MyAccountHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.openclass.OpenClassPayH5Activity;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The diamond balance, recharging it by WeChat H5 pay, and the recharge history. */
public class MyAccountTest extends CourseTestBase {

    /** A recharge left unpaid credits nothing; a paid one credits its diamonds when the user comes back. */
    @Test
    public void rechargeCreditsDiamondsOnlyWhenPaid() throws Exception {
        loginNewUser();
        ActivityController<MyAccountActivity> account = open(MyAccountActivity.class, new Intent(app, MyAccountActivity.class));
        RechargeGoodsListFragment f = fragment(account.get(), RechargeGoodsListFragment.class);
        // A new user's balance reads "0"; this same view is read again after each recharge attempt
        // to see what was credited.
        assertEquals("0", text(f.getView(), R.id.tv_diamonds_count));
        View goods = row(f, 0);
        assertEquals("60钻石", text(goods, R.id.tv_diamonds_count_0));
        assertEquals("¥6", text(goods, R.id.tv_recharge_money_0));

        // First attempt: the billing page opens and closes without the order being marked paid, so
        // the check made on resume finds it unpaid.
        recharge(account, goods, false);
        CommonDialog ask = fragment(account.get(), CommonDialog.class);
        assertEquals("是否完成付款？", text(ask.getView(), R.id.tv_message));
        // Confirming the dialog makes the screen check the order, which leads to the toast and the
        // unchanged balance below.
        click(ask.getView(), R.id.tv_positive);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(f.getView(), R.id.tv_diamonds_count));

        recharge(account, goods, true);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The credited 60 matches the amount shown on goods row 0.
        assertEquals("60", text(f.getView(), R.id.tv_diamonds_count));
    }

    /** Taps the goods, then pay in the recharge sheet, and comes back from the billing page, paid there or not. */
    private void recharge(ActivityController<MyAccountActivity> account, View goods, boolean pay) throws Exception {
        click(goods, R.id.vg_recharge_0);
        click(fragment(account.get(), RechargeDialog.class).getView(), R.id.tv_go_pay);
        Intent billing = next(OpenClassPayH5Activity.class);
        // Pausing before the billing page opens lets the later resume act like a return from it,
        // which is what triggers the payment question.
        account.pause();
        open(OpenClassPayH5Activity.class, billing).pause().stop().destroy();
        // The order is marked paid after the billing page is gone but before resume, so the check
        // made on resume sees it as paid.
        if (pay) assertTrue(Billing.markPaid(server(), orderOf(billing)));
        account.resume();
        settle();
    }

    /** The history lists the paid recharges, not the unpaid ones. */
    @Test
    public void historyListsPaidRecharges() throws Exception {
        loginNewUser();
        buyDiamonds("2");
        // This order for product "1" is created but never paid; its response is not used.
        QsHelper.getHttpHelper().create(MyAccountHttp.class, EncryptionParams.createMarker()).generateDiamondRechargeOrder("1");
        RechargeGoodsListFragment goods = fragment(open(MyAccountActivity.class, new Intent(app, MyAccountActivity.class)).get(), RechargeGoodsListFragment.class);
        click(goods.getFooterView(), R.id.tv_recharge_history);
        RechargeHistoryActivity history = open(RechargeHistoryActivity.class, next(RechargeHistoryActivity.class)).get();
        RechargeHistoryFragment f = fragment(history, RechargeHistoryFragment.class);
        // A single row means the unpaid order is left out of the history.
        assertEquals(1, f.getData().size());
        assertEquals("x300", text(row(f, 0), R.id.tv_diamonds_count));
    }
}
