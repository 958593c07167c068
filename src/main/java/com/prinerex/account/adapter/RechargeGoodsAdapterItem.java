/*
 * Renders one list row that shows up to three recharge goods side by side. The adapter hands each
 * row an array of goods; bindData stores it and calls setView for slots 0, 1 and 2. Each slot is
 * either hidden or filled with an icon, a diamond count and a price.
 * RechargeGoodsAdapterItemBinder assigns the slot views and routes slot clicks to onViewClick,
 * which passes the goods item stored as the slot's tag to the fragment's listener.
 */
package com.prinerex.account.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.account.fragment.RechargeGoodsListFragment;
import com.prinerex.common.http.model.resp.ModelRechargeGoods;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class RechargeGoodsAdapterItem extends QsListAdapterItem<ModelRechargeGoods.GoodsItem[]> {
    private final RechargeGoodsListFragment.OnItemClickListener listener;
    /**
     * Array from the latest bindData call; setView reads it, so it must be assigned before the
     * three setView calls.
     */
    private       ModelRechargeGoods.GoodsItem[]         data;
    View vg_recharge_0;
    View vg_recharge_1;
    View vg_recharge_2;
    ImageView iv_diamonds_0;
    ImageView iv_diamonds_1;
    ImageView iv_diamonds_2;
    TextView  tv_diamonds_count_0;
    TextView  tv_diamonds_count_1;
    TextView  tv_diamonds_count_2;
    TextView  tv_recharge_money_0;
    TextView  tv_recharge_money_1;
    TextView  tv_recharge_money_2;

    public RechargeGoodsAdapterItem(RechargeGoodsListFragment.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_recharge_goods;
    }

    @Override
    public void bindData(ModelRechargeGoods.GoodsItem[] goodsItems, int dataPosition, int totalCount) {
        this.data = goodsItems;
        setView(vg_recharge_0, iv_diamonds_0, tv_diamonds_count_0, tv_recharge_money_0, dataPosition, 0);
        setView(vg_recharge_1, iv_diamonds_1, tv_diamonds_count_1, tv_recharge_money_1, dataPosition, 1);
        setView(vg_recharge_2, iv_diamonds_2, tv_diamonds_count_2, tv_recharge_money_2, dataPosition, 2);
    }

    private void setView(View itemView, ImageView iv_dc, TextView tv_dc, TextView tv_rc, int dataPosition, int index) {
        // A slot is hidden when the array is null, has no entry at this index, or holds null
        // there; for example, a row array of length 2 hides slot 2.
        if (data == null || data.length <= index || data[index] == null) {itemView.setVisibility(View.GONE);} else {
            ModelRechargeGoods.GoodsItem item = data[index];
            itemView.setVisibility(View.VISIBLE);
            // The tag carries the goods item to onViewClick through the click listener attached by
            // the binder.
            itemView.setTag(item);
            // The icon index counts across rows at three per row: row 1, slot 2 gives 1*3+2 = 5.
            // getImageResId maps 0 to 4 to their own icons and any higher index to ic_diamonds_5.
            iv_dc.setImageResource(getImageResId(dataPosition * 3 + index));
            tv_dc.setText(QsHelper.getString(R.string.diamonds_x_rep, item.diamond + ""));
            tv_rc.setText(QsHelper.getString(R.string.rep_yuan, item.price + ""));
        }
    }

    @Override
    public void onViewClick(View view) {
        // Only slots that have been bound to a goods item carry a tag, so untagged views and a
        // null listener are ignored.
        if(listener != null && view.getTag() != null) {
            listener.onGoodsItemClick((ModelRechargeGoods.GoodsItem) view.getTag());
        }
    }

    private int getImageResId(int dataPosition) {
        switch (dataPosition) {
            case 0:
                return R.mipmap.ic_diamonds_0;
            case 1:
                return R.mipmap.ic_diamonds_1;
            case 2:
                return R.mipmap.ic_diamonds_2;
            case 3:
                return R.mipmap.ic_diamonds_3;
            case 4:
                return R.mipmap.ic_diamonds_4;
            default:
                return R.mipmap.ic_diamonds_5;
        }
    }
}
