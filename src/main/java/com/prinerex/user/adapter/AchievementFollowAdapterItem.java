/*
 * Binds one user row in the follow or fans list, with a follow/unfollow button and a tap that
 * opens the user's home page. A follow tap is handed to the host fragment with the item as the
 * view's tag. The button is then redrawn in the opposite state while mData.is_friend is left
 * unchanged. Until new data rebinds the row, the gap between the button text and is_friend blocks
 * repeated taps with a toast.
 */
package com.prinerex.user.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelSearchUserList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsIFragment;

/**
 * 关注
 */

public class AchievementFollowAdapterItem extends QsListAdapterItem<ModelSearchUserList.FriendsModel> {
    ImageView iv_user_header;
    TextView tv_user_name;
    TextView tv_date;
    TextView tv_follow_button;
    /**
     * Fragment that handles the follow action. If it is null, follow taps do nothing.
     */
    private QsIFragment mFragment;
    private ModelSearchUserList.FriendsModel mData;

    public AchievementFollowAdapterItem(QsIFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_fans_or_follow;
    }

    @Override
    public void bindData(ModelSearchUserList.FriendsModel data, int position, int totalCount) {
        mData = data;
        QsHelper.getImageHelper().createRequest().load(data.user_img_url).circleCrop().into(iv_user_header);
        tv_user_name.setText(data.user_name);

        // date must parse as a long, or NumberFormatException is thrown.
        tv_date.setText(DateUtils.getTimeAgo(Long.parseLong(data.date)));
        setFollowButtonState(tv_follow_button, data.is_friend);
    }

    private void setFollowButtonState(TextView tv, boolean isFriend) {
        // The row for the signed-in user gets no follow button. getUserId() is dereferenced, so it
        // must not be null here.
        if (mData != null && UserConfig.getInstance().getUserId().equals(mData.user_id)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setBackgroundResource(isFriend ? R.drawable.shape_rect_gray_20radius_stroke : R.drawable.shape_rect_red_20radius_stroke);
            tv.setText(QsHelper.getString(isFriend ? R.string.cancel_follow : R.string.add_follow));
            tv.setTextColor(QsHelper.getColor(isFriend ? R.color.font_black : R.color.font_red));
        }
    }

    /**
     * 检查是否已经点过了
     */
    private boolean isFollowButtonClicked(TextView tv) {
        // The text "cancel follow" means the button currently shows the friend state. Example:
        // with is_friend false, the button shows add_follow, so false != false gives false and the
        // tap is allowed. After the tap it shows cancel_follow, so false != true gives true and a
        // second tap is blocked.
        CharSequence text = tv.getText();
        boolean isCancel = QsHelper.getString(R.string.cancel_follow).equals(text.toString());
        return mData != null && mData.is_friend != isCancel;
    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow_button:
                if (mFragment != null && mData != null) {
                    if (isFollowButtonClicked(tv_follow_button)) {
                        QsToast.show("您点得太快了~");
                        return;
                    }
                    // The tag lets the fragment read the clicked item from the view it receives.
                    v.setTag(mData);
                    mFragment.onViewClick(v);
                    // Only the display flips here. The real state comes back when fresh data
                    // rebinds the row.
                    setFollowButtonState(tv_follow_button, !mData.is_friend);
                }
                break;
            case R.id.vg_container:
                if (mData == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_user_id", mData.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                break;
        }
    }
}
