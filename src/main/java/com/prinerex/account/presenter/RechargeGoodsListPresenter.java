/*
 * Backs the recharge screen with two independent loads, account diamonds and recharge goods, and
 * reveals the content only after both succeed. The state bit mask links them: each load sets its
 * bit and checks for both bits. After a payment, checkOrder asks the server whether the order is
 * paid. If so, it refreshes the account and posts a UserInfoRefreshEvent with the new diamond
 * count. If not, it asks the user once whether they paid and rechecks. showRecharge Agreement
 * reads a text asset into a dialog.
 */
package com.prinerex.account.presenter;

import com.prinerex.R;
import com.prinerex.account.fragment.RechargeGoodsListFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.event.user.UserEvent;
import com.prinerex.common.http.MyAccountHttp;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelDiamondRechargeOrder;
import com.prinerex.common.http.model.resp.ModelRechargeGoods;
import com.prinerex.common.http.model.resp.ModelUserInfoDiamonds;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RechargeGoodsListPresenter extends FontWriterPresenter<RechargeGoodsListFragment> {
    /**
     * Bit 1 is set when account data loads and bit 2 when goods load; content shows when the value
     * is 3. It is never cleared here, so later successful loads show content again.
     */
    private int state;

    @ThreadPoint(ThreadType.HTTP)
    public void requestMyAccountData() {
        // Discards the diamond count that the inner call returns.
        requestMyAccountDataInner();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestRechargeGoodsData() {
        ModelRechargeGoods resp = createHttpRequest(MyAccountHttp.class, EncryptionParams.createMarker()).requestRechargeGoodsListData();
        if (isSuccess(resp) && resp.data != null) {
            // Groups goods into rows of three for the view; for example, 7 items give rows
            // [0,1,2], [3,4,5] and [6,null,null].
            List<ModelRechargeGoods.GoodsItem[]> list = new ArrayList<>();

            ModelRechargeGoods.GoodsItem[] items = null;
            for (int i = 0; i < resp.data.size(); i++) {
                // Since i = 0 always gives r = 0, a row exists before the first assignment below.
                int r = i % 3;
                if (r == 0) {
                    items = new ModelRechargeGoods.GoodsItem[3];
                    list.add(items);
                }

                items[r] = resp.data.get(i);
            }
            getView().setData(list);
            // If the account bit is not yet set, the account load will show content when it
            // finishes.
            state |= 2;
            if (state == 3) {
                getView().showContentView();
            }
        }
    }

    public void checkOrder(final ModelDiamondRechargeOrder.DiamondRechargeOrder order, final float diamonds) {
        // External calls always start as the first check, which allows one confirmation prompt.
        checkOrderInner(order, diamonds, true);
    }

    @ThreadPoint(ThreadType.HTTP)
    final void checkOrderInner(final ModelDiamondRechargeOrder.DiamondRechargeOrder order, final float diamonds, final boolean first) {
        getView().loading();
        // Looks up the order by orderNumber; on success the account is refetched so the event
        // carries the fresh count, or "0" if that refetch failed.
        if (isSuccess(createHttpRequest(MyAccountHttp.class, EncryptionParams.createMarker()).checkDiamondOrder(order.orderNumber))) {
            QsToast.show(R.string.pay_success);
            String androidDiamondNum = requestMyAccountDataInner();
            getView().loadingClose();
            QsHelper.eventPost(new UserEvent.UserInfoRefreshEvent(androidDiamondNum));
        } else {
            getView().loadingClose();
            // The first failure asks whether payment is done, and "yes" (id 0) rechecks with first
            // false. A second failure only shows the incomplete-payment toast, so each checkOrder
            // call makes at most two checks.
            if (first) {
                CommonDialog.createBuilder().setTitle("提示").setMessage("是否完成付款？").setPositiveButton(0, "是").setNegativeButton(1, "否").setItemClickListener(new SimpleClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (which == 0) {
                            checkOrderInner(order, diamonds, false);
                        }
                    }
                }).show(getActivity());
            } else {
                QsToast.show(R.string.pay_un_complete);
            }
        }
    }

    private String requestMyAccountDataInner() {
        // "0" is returned when the request fails or has no data.
        String androidDiamondNum = "0";
        ModelUserInfoDiamonds resp = createHttpRequest(UserHttp.class, EncryptionParams.createMarker()).getUserInfoJava();
        if (isSuccess(resp) && resp.data != null) {
            getView().updateView(resp.data);
            androidDiamondNum = resp.data.androidDiamondNum;
            state |= 1;
            if (state == 3) {
                getView().showContentView();
            }
        }
        return androidDiamondNum;
    }

    @ThreadPoint(ThreadType.WORK)
    public void showRechargeAgreement() {
        InputStreamReader reader = null;
        try {
            InputStream inputStream = QsHelper.getApplication().getAssets().open("recharge_agreement");
            // Reads in chunks of up to 10240 chars until read returns -1, appending only the len
            // chars filled each time.
            char[] dropBoxCache = new char[10240];
            // Decodes with the platform default charset.
            reader = new InputStreamReader(inputStream);
            StringBuilder builder = new StringBuilder();
            int len;
            while ((len = reader.read(dropBoxCache)) != -1) {
                builder.append(dropBoxCache, 0, len);
            }
            CommonDialog.createBuilder()
                    .setTitle("用户充值协议")
                    .setMessage(builder.toString())
                    .setPositiveButton(1, "我知道了")
                    .show(getActivity());
        } catch (IOException e) {
            // A read failure is only printed and no dialog appears.
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            StreamCloseUtils.close(reader);
        }
    }
}
