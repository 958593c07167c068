/*
 * Renders one list row of up to three emblem slots from a bound array and opens a detail dialog
 * when a slot is tapped. bindData keeps the array in mData and hands entries 0 to 2 to showEmblem,
 * which chooses one of three looks: hidden for a null entry, the plain image for an unknown
 * emblem, or the centered image on a color or gray stand depending on ownership. The view fields
 * are filled, and slot clicks routed to onViewClick, by AchievementEmblemsListAdapterItemBinder.
 * showDlg then uses the emblem's emblemTypeIndex to pick the type from the list given to the
 * constructor.
 */
package com.prinerex.homeachievement.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelEmblemsAll;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.imageview.CenterAlignmentImageView;
import com.prinerex.homeachievement.dialog.EmblemDialog;
import com.prinerex.util.BitmapUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.util.List;

public class AchievementEmblemsListAdapterItem extends QsListAdapterItem<ModelEmblemsAll.ModelEmblem[]> {
    View lv_item_1;
    View             lv_item_2;
    View             lv_item_3;
    CenterAlignmentImageView iv_pic_1;
    CenterAlignmentImageView iv_pic_2;
    CenterAlignmentImageView iv_pic_3;
    ImageView        iv_pic_1_1;
    ImageView        iv_pic_2_1;
    ImageView        iv_pic_3_1;
    TextView         tv_name_1;
    TextView         tv_name_2;
    TextView         tv_name_3;

    private ModelEmblemsAll.ModelEmblem[] mData;
    private List<ModelEmblemsAll.ModelEmblemType> mEmblemsTypes;

    public AchievementEmblemsListAdapterItem(List<ModelEmblemsAll.ModelEmblemType> emblemsTypes) {
        this.mEmblemsTypes = emblemsTypes;
    }

    @Override
    public void init(View contentView) {
        super.init(contentView);
    }

    @Override
    public void bindData(ModelEmblemsAll.ModelEmblem[] emblem, int position, int count) {
        L.i(initTag(), "bind data p=" + position + "   count=" + count);
        // mData is kept so that a later click can find the emblem behind each slot. The array
        // needs at least three entries, because indexes 0, 1 and 2 are read directly.
        mData = emblem;

        showEmblem(lv_item_1, iv_pic_1, iv_pic_1_1, tv_name_1, mData[0]);
        showEmblem(lv_item_2, iv_pic_2, iv_pic_2_1, tv_name_2, mData[1]);
        showEmblem(lv_item_3, iv_pic_3, iv_pic_3_1, tv_name_3, mData[2]);
    }

    private void showEmblem(View lv_item_1, CenterAlignmentImageView iv_pic_1, ImageView iv_pic_1_1, TextView tv_name_1, ModelEmblemsAll.ModelEmblem emblem) {
        if (emblem == null) {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a row with only one or
            // two emblems keeps them in their own columns.
            lv_item_1.setVisibility(View.INVISIBLE);
            return;
        }
        lv_item_1.setVisibility(View.VISIBLE);
        // For an unknown emblem the plain ImageView shows resId and the centered view is hidden.
        // An owned or unowned emblem does the reverse.
        if (emblem.isUnknown()) {
            iv_pic_1.setVisibility(View.GONE);
            iv_pic_1_1.setVisibility(View.VISIBLE);
            tv_name_1.setText(emblem.emblem_name);
            iv_pic_1_1.setImageResource(emblem.resId);
        } else {
            iv_pic_1.setVisibility(View.VISIBLE);
            iv_pic_1_1.setVisibility(View.GONE);
            tv_name_1.setText(emblem.emblem_name);

            if (emblem.isOwned()) {
                iv_pic_1.setImageResource(emblem.resId);
                iv_pic_1.setBackgroundResource(R.mipmap.bg_emblem_stand);
            } else {
                // An emblem that is not owned shows its resource recolored to one fixed tint on
                // the gray stand, and an owned one keeps its own colors.
                iv_pic_1.setImageBitmap(BitmapUtils.getColoredBitmap(QsHelper.getApplication().getResources(), emblem.resId, 0xFFD4C29B));

                iv_pic_1.setBackgroundResource(R.mipmap.bg_emblem_stand_gray);
            }
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_achievement_emblems_list;
    }

    @Override
    public void onViewClick(View v) {
        // Repeated taps within the fast-click window are dropped, so one tap opens at most one
        // dialog.
        if (DisplayUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.lv_item_1:
                showDlg(0);
                break;
            case R.id.lv_item_2:
                showDlg(1);
                break;
            case R.id.lv_item_3:
                showDlg(2);
                break;
        }
    }

    /**
     * index is the slot number, 0 to 2, matching the entry in mData. A null entry does nothing.
     * Any exception, such as an emblemTypeIndex outside mEmblemsTypes, is caught and printed, so
     * no dialog is shown.
     */
    private void showDlg(int index) {
        try {
            if (mData[index] != null) {
                if (mData[index].isUnknown()) {
                    QsToast.show("还未开启");
                } else {
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.查看成就_某个徽章_展示);
                    EmblemDialog dialog = new EmblemDialog();
                    // The type must be set before show(), because the dialog's initData reads it
                    // to build its rows.
                    dialog.setmEmblemType(mEmblemsTypes.get(mData[index].emblemTypeIndex));
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
