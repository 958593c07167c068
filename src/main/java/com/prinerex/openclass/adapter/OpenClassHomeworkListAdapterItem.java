/*
 * Binds one moment record into a card of a recycler list: a cover image whose height comes from a
 * width_height hint in the image URL, a round avatar, a description and a user name. The
 * constructor computes the column width once. onBindItemData stores the record and sizes the image
 * before loading it. onViewClick later reads the stored record to open the moment detail or the
 * author's home screen.
 */
package com.prinerex.openclass.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelMomentInfo;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.user.UserHomeActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

public class OpenClassHomeworkListAdapterItem extends QsRecycleAdapterItem<ModelMomentInfo.ModelMomentInfoDetail> {
    TextView tv_user_name;
    TextView tv_book_name;
    ImageView iv_book;
    ImageView iv_user_header;

    private int imageW;
    private ModelMomentInfo.ModelMomentInfoDetail mData;

    public OpenClassHomeworkListAdapterItem(LayoutInflater inflater, ViewGroup container) {
        super(inflater, container);
        // Width of one of two columns: screen width minus 16dp on each side and a 10dp gap,
        // halved; at 1080px with 3x density that is (1080 - 48*2 - 30) / 2 = 477.
        imageW = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(16) * 2 - DisplayUtils.dpToPx(10)) / 2;
    }

    @Override protected int itemViewLayoutId() {
        return R.layout.item_community_hot;
    }

    @Override protected void onBindItemData(ModelMomentInfo.ModelMomentInfoDetail data, int position, int viewType) {
        mData = data;
        // Every branch of setImageHeight writes a height, so each rebind replaces the height left
        // on this recycled view by the previous record.
        setImageHeight(mData);
        QsHelper.getImageHelper().createRequest().load(data.s_pic).into(iv_book);
        QsHelper.getImageHelper().createRequest().load(data.user_img).circleCrop().into(iv_user_header);
        tv_book_name.setText(data.s_desc);
        tv_user_name.setText(data.user_name);
    }

    private void setImageHeight(ModelMomentInfo.ModelMomentInfoDetail data) {
        if (TextUtils.isEmpty(data.s_pic)) {
            // 隐藏ImageView，并且文字不限行数
            iv_book.getLayoutParams().height = 0;
            tv_book_name.setSingleLine(false);
        } else {
            // 显示ImageView，并且文字是一行
            tv_book_name.setSingleLine(true);
            Uri uri = Uri.parse(data.s_pic);
            // The pic_size query value, e.g. "600_900", carries the source width and height.
            String pic_size = uri.getQueryParameter("pic_size");
            if (!TextUtils.isEmpty(pic_size)) {
                String[] wh = pic_size.split("_");
                //匹配格式 宽_高
                if (wh.length == 2) {
                    int w = DisplayUtils.parseInt(wh[0]);
                    int h = DisplayUtils.parseInt(wh[1]);
                    // Both sides must be positive, which also keeps the division below from
                    // dividing by zero.
                    if (w > 0 && h > 0) {
                        // Applies the source aspect ratio to the column width, multiplying before
                        // dividing to keep integer precision: 600_900 at width 477 gives
                        // 477*900/600 = 715.
                        int nh = imageW * h / w;
                        // Very tall images are capped at three column widths; 100_500 would give
                        // 2385 but is cut to 1431.
                        if (nh > imageW * 3) {
                            nh = imageW * 3;
                        }

                        iv_book.getLayoutParams().height = nh;
                        L.i(initTag(), "setImageHeight......original size(" + w + "," + h + "),  resize(" + imageW + "," + nh + ")"
                                + ", desc:" + data.s_desc + ", url:" + data.s_pic);
                        return;
                    }
                }
            }
            // A missing, malformed or non-positive size hint falls back to a square one column
            // wide.
            iv_book.getLayoutParams().height = imageW;
        }
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_container:
                // Clicks before the first bind find no record and are ignored.
                if (mData == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("moment_id", mData.dynamic_id);
                QsHelper.intent2Activity(MomentDetailActivity.class, bundle);
                break;
            case R.id.iv_user_header:
                if (mData == null) return;
                Bundle userBundle = new Bundle();
                userBundle.putString("bundle_key_user_id", mData.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, userBundle);
                break;
            default:
                break;
        }
    }
}
