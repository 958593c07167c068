/*
 * Renders one row of a copy ranking list: bindData fills the views from a CopiesModel and
 * remembers it, and onViewClick opens that row's user home. The view fields are filled from
 * outside, by the matching binder, before bindData runs.
 */
package com.prinerex.function.writingcopyfinish.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelBookCopyUserList;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.view.StarsShowView;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class ChallengeSuccessFragmentListAdapter extends QsListAdapterItem<ModelBookCopyUserList.CopiesModel> {

    /**
     * Assigned by ChallengeSuccessFragmentListAdapterBinder, hence package-private rather than
     * private.
     */
    TextView copyitem_rank;
    ImageView copyitem_photo;
    TextView copyitem_name;
    TextView copyitem_score;
    StarsShowView copyitem_stars;
    ImageView ic_king_hat;

    private int mFullMarks;
    /**
     * Holds the last bound row so a click on the photo opens the user shown in that row.
     */
    private ModelBookCopyUserList.CopiesModel mData;

    /**
     * Stored but not read by any method shown here.
     */
    public ChallengeSuccessFragmentListAdapter(int fullMarks) {
        mFullMarks = fullMarks;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_challenge_copyrank;
    }

    @Override
    public void bindData(ModelBookCopyUserList.CopiesModel data, int p, int totalCount) {
        mData = data;
        QsHelper.getImageHelper().createRequest().load(data.user_img_url).circleCrop().into(copyitem_photo);
        copyitem_name.setText(data.user_name);
        // A positive combo shows the combo count and the score together, e.g. combo 3 and score 95
        // give "连击3/95分"; otherwise only the score with the 分 suffix.
        if (data.combo > 0) {
            copyitem_score.setText(String.format("连击%d/%d分", data.combo, data.score));
        } else {
            copyitem_score.setText(data.score + "分");
        }
        // star_num is parsed from the model; any failure here is only logged so the rest of the
        // row still binds.
        try {
            copyitem_stars.showStars(DisplayUtils.parseInt(data.star_num), StarsShowView.Color_DarkYellow, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pads single digits, so position 0 shows "01" and position 11 shows "12".
        copyitem_rank.setText(getRankStr(p + 1));
        // The top three positions get crowns 1 to 3; every other row hides the crown with GONE,
        // which also clears a crown left on a recycled row.
        if (p == 0) {
            ic_king_hat.setImageResource(R.mipmap.ic_king_hat1);
            ic_king_hat.setVisibility(View.VISIBLE);
        } else if (p == 1) {
            ic_king_hat.setImageResource(R.mipmap.ic_king_hat2);
            ic_king_hat.setVisibility(View.VISIBLE);
        } else if (p == 2) {
            ic_king_hat.setImageResource(R.mipmap.ic_king_hat3);
            ic_king_hat.setVisibility(View.VISIBLE);
        } else {
            ic_king_hat.setVisibility(View.GONE);
        }
    }

    /**
     * Only the photo area, id lv_copyitem_photo, reacts; it passes the row's user id under
     * bundle_key_user_id.
     */
    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.lv_copyitem_photo) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_user_id", mData.user_id);
            QsHelper.intent2Activity(UserHomeActivity.class, bundle);
        }
    }

    /**
     * Zero-pads ranks below 10 to two digits; ranks of 10 and up are unchanged, e.g. 9 becomes
     * "09" and 10 stays "10".
     */
    private String getRankStr(int rank) {
        return rank < 10 ? "0" + rank : String.valueOf(rank);
    }
}
