/*
 * Recharge screen showing the user's diamond balance and a list of goods, three per row through
 * RechargeGoodsAdapterItem. initData creates the goods click listener and asks the presenter for
 * account data and goods. Tapping goods opens a RechargeDialog, whose pay callback records the
 * order and its diamond amount, and onResume hands a recorded order to the presenter's checkOrder
 * once, then clears it. updateView sets the balance text through ThreadAspect so it runs on the
 * main thread, with RechargeGoodsUpdateViewClosure carrying the call to updateView_aroundBody0.
 */
package com.prinerex.account.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.account.RechargeHistoryActivity;
import com.prinerex.account.adapter.RechargeGoodsAdapterItem;
import com.prinerex.account.presenter.RechargeGoodsListPresenter;
import com.prinerex.common.base.fragment.BaseListFragment;
import com.prinerex.common.dialog.RechargeDialog;
import com.prinerex.common.http.model.resp.ModelDiamondRechargeOrder;
import com.prinerex.common.http.model.resp.ModelRechargeGoods;
import com.prinerex.common.http.model.resp.ModelUserInfoDiamonds;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Presenter(RechargeGoodsListPresenter.class)
public class RechargeGoodsListFragment extends BaseListFragment<RechargeGoodsListPresenter, ModelRechargeGoods.GoodsItem[]>
    {

    /**
     * Static join point description for updateView, built once in the static initializer and used
     * for every JoinPoint that updateView creates.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    TextView tv_diamonds_count;
    /**
     * Created in initData; getListAdapterItem passes it to each adapter item, so an item created
     * before initData would hold null and ignore clicks.
     */
    private                                   OnItemClickListener              listener;
    /**
     * Order waiting for a status check: set by the dialog's pay callback and cleared in onResume
     * after checkOrder is called.
     */
    private                                   ModelDiamondRechargeOrder.DiamondRechargeOrder mLastOrder;
    /**
     * Diamond amount of the goods that produced mLastOrder; it is sent to checkOrder together with
     * the order.
     */
    private                                   float                            mLastDiamond;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RechargeGoodsListFragment.java", RechargeGoodsListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateView", "com.prinerex.account.fragment.RechargeGoodsListFragment",
                        "com.prinerex.common.http.model.resp.ModelUserInfoDiamonds$ModelUserInfoDiamondsData", "data", "", "void"),
                68);
    }

    @Override
    public int getFooterLayout() {
        return R.layout.footer_recharge_goods;
    }

    @Override
    public QsListAdapterItem<ModelRechargeGoods.GoodsItem[]> getListAdapterItem(int viewType) {
        return new RechargeGoodsAdapterItem(listener);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_my_account;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        listener = new OnItemClickListener() {
            @Override
            public void onGoodsItemClick(final ModelRechargeGoods.GoodsItem item) {
                RechargeDialog dialog = new RechargeDialog();
                // The product id and price reach the dialog as strings built by concatenation.
                dialog.setRechargeProductId(item.productId + "");
                dialog.setRechargeNum(item.price + "");
                dialog.setListener(new RechargeDialog.OnGoPayListener() {
                    @Override
                    public void onGoPay(ModelDiamondRechargeOrder.DiamondRechargeOrder data) {
                        mLastOrder = data;
                        // Captures the tapped item's diamond value alongside the order so onResume
                        // can check both together.
                        mLastDiamond = item.diamond;
                    }
                });
                dialog.show(getActivity());
            }
        };
        getPresenter().requestMyAccountData();
        getPresenter().requestRechargeGoodsData();
    }

    @Override
    public boolean showContentViewWhenDataLoadingComplete() {
        return false;
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_recharge_agreement:
                getPresenter().showRechargeAgreement();
                break;
            case R.id.tv_recharge_history:
                intent2Activity(RechargeHistoryActivity.class);
                break;
        }
    }

    static final void updateView_aroundBody0(RechargeGoodsListFragment fragment,
            ModelUserInfoDiamonds.ModelUserInfoDiamondsData data, JoinPoint point) {
        // androidDiamondNum goes to setText unchanged.
        fragment.tv_diamonds_count.setText(data.androidDiamondNum);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void updateView(ModelUserInfoDiamonds.ModelUserInfoDiamondsData data) {
        // Hands the body to ThreadAspect, which runs it on the main thread
        try {
            // Packs the fragment, the data and the join point into the closure state at indexes 0,
            // 1 and 2, the order in which RechargeGoodsUpdateViewClosure.run unpacks them.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, data);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, data, point};
            aspect.onMainExecutor(new RechargeGoodsUpdateViewClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ throws the caught Throwable unchanged, checked or not, without wrapping it;
            // its return type only lets this line be written as a throw.
            throw rethrow$(undeclared$);
        }
    }
    @Override
        public void onResume() {
            super.onResume();
            // Each recorded order is checked only once, because clearing mLastOrder keeps a later
            // resume from checking it again.
            if(mLastOrder!=null){
                getPresenter().checkOrder(mLastOrder,mLastDiamond);
                mLastOrder = null;
            }
        }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

        public interface OnItemClickListener {
        void onGoodsItemClick(ModelRechargeGoods.GoodsItem item);
    }

}
