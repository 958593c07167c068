/*
 * Binds one practice activity row: the user's round avatar, the font book picture, a relative time
 * and a sentence built from page number, score and a score-band message. A tap on the avatar opens
 * that user's home screen. A tap on the picture is handed to the fragment given at construction,
 * and that view carries the row position as a tag.
 */
package com.prinerex.practice.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelFontBookDynamicInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsIFragment;

public class FontBookDynamicAdapterItem extends QsListAdapterItem<ModelFontBookDynamicInfo> {
    ImageView          iv_user_header;
    ImageView          iv_font_book_img;
    TextView           tv_user_name;
    TextView           tv_time;
    TextView           tv_desc;
    private final QsIFragment            mFragment;
    private ModelFontBookDynamicInfo mInfo;

    public FontBookDynamicAdapterItem(QsIFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void bindData(ModelFontBookDynamicInfo data, int position, int totalCount) {
        // Null data leaves the row's views and mInfo as a previous bind set them.
        if(data != null) {
            mInfo = data;
            QsHelper.getImageHelper().createRequest().load(data.user_img).circleCrop().into(iv_user_header);
            QsHelper.getImageHelper().createRequest().load(data.b_pic).into(iv_font_book_img);
            tv_user_name.setText(data.user_name);
            tv_time.setText(DateUtils.getTimeAgo(data.date));
            tv_desc.setText(getDescMessage(data));

            // Stores the row position on the picture, keyed by its own view id, so whatever
            // handles the forwarded click can tell which row was tapped.
            iv_font_book_img.setTag(R.id.iv_font_book_img, position);
        }
    }

    @Override
    public void onViewClick(View v) {
        if(mInfo == null) {
            return;
        }
        switch(v.getId()) {
            case R.id.iv_user_header:
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_user_id", mInfo.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                break;
            case R.id.iv_font_book_img:
                if(mFragment != null) {
                    mFragment.onViewClick(v);
                }
                break;
        }
    }

    /**
     * Parses score to an int and picks one of seven fixed messages by band: up to 60, 61–65,
     * 66–75, 76–85, 86–90, 91–95, and above 95; e.g. "88" falls in 86–90. The formatted text uses
     * the raw score string, not the parsed int.
     */
    private String getDescMessage(ModelFontBookDynamicInfo info) {
        String desc;
        int score = DisplayUtils.parseInt(info.score);
        if(score <= 60) {
            desc = "真的没认真！";
        } else if(score >= 61 && score <= 65) {
            desc = "加油！加油！";
        } else if(score >= 66 && score <= 75) {
            desc = "还可以更好的！";
        } else if(score >= 76 && score <= 85) {
            desc = "坚持下去就是胜利！";
        } else if(score >= 86 && score <= 90) {
            desc = "已经小有成就了~";
        } else if(score >= 91 && score <= 95) {
            desc = "堪称练字达人";
        } else {
            desc = "堪称练字王者";
        }
        return QsHelper.getString(R.string.font_dynamic_desc_replace, info.page_num, info.score, desc);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_font_book_dynamic;
    }
}
