/*
 * Binds one row of the user's own font book list: cover, name, participant count and up to two
 * progress panels, one for the camera-side count (zxcomplete_count) and one for the screen-writing
 * count (complete_count). bindData decides whether those panels or the not-started icon are
 * visible. It also stores the item, so a tap on the row container can open the detail screen with
 * its book_id and upload an analytics event.
 */
package com.prinerex.practice.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelFontBookInfo;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.practice.FontBookDetailActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class MyFontBookListAdapterItem extends QsListAdapterItem<ModelFontBookInfo> {
    ImageView  iv_font_book_img;
    ImageView   iv_not_start;
    TextView    tv_font_book_name;
    TextView    tv_font_book_progress_camera;
    TextView    tv_font_book_progress_screen;
    ViewGroup   vg_practice_info_camera;
    ViewGroup   vg_practice_info_screen;
    TextView    tv_practice_user_count;
    private ModelFontBookInfo mInfo;
    /**
     * Cover corner radius in pixels, set in init after super.init.
     */
    private int corner;


    @Override
    public void init(View view) {
        super.init(view);
        corner = (int) QsHelper.getDimension(R.dimen.width_4);
    }

    @Override
    public void bindData(ModelFontBookInfo data, int position, int totalCount) {
        mInfo = data;
        QsHelper.getImageHelper()
                .createRequest()
                .load(data.s_pic)
                .roundedCorners(corner)
                .into(iv_font_book_img);

        tv_font_book_name.setText(data.book_name);

        // A count is treated as started only when it is non-empty and not the exact string "0".
        // When neither count is started, both panels hide and the not-started icon shows. Every
        // branch sets the visibility of all three views, so a reused row never keeps a previous
        // row's state.
        if((TextUtils.isEmpty(data.complete_count) || "0".equals(data.complete_count))
                && (TextUtils.isEmpty(data.zxcomplete_count) || "0".equals(data.zxcomplete_count))) {
            vg_practice_info_camera.setVisibility(View.GONE);
            vg_practice_info_screen.setVisibility(View.GONE);
            iv_not_start.setVisibility(View.VISIBLE);
        } else {
            iv_not_start.setVisibility(View.GONE);
            //屏写
            if(!TextUtils.isEmpty(data.complete_count) && !"0".equals(data.complete_count)) {
                if(!TextUtils.isEmpty(data.zxcomplete_count) && !"0".equals(data.zxcomplete_count)) {
                    vg_practice_info_camera.setVisibility(View.VISIBLE);
                    vg_practice_info_screen.setVisibility(View.VISIBLE);
                    // Each panel shows its completed pages over page_count and its completed words
                    // over total_count, the camera panel from the zx values and the screen panel
                    // from the plain ones.
                    tv_font_book_progress_camera.setText(QsHelper.getString(R.string.my_font_book_progress_replace, data.getZXCompletePageCount(), data.page_count, data.zxcomplete_count, data.total_count));
                    tv_font_book_progress_screen.setText(QsHelper.getString(R.string.my_font_book_progress_replace, data.getCompletePageCount(), data.page_count, data.complete_count, data.total_count));
                } else {
                    // A hidden panel keeps the text from an earlier bind; only the visible panels
                    // are refreshed.
                    vg_practice_info_camera.setVisibility(View.GONE);
                    vg_practice_info_screen.setVisibility(View.VISIBLE);
                    tv_font_book_progress_screen.setText(QsHelper.getString(R.string.my_font_book_progress_replace, data.getCompletePageCount(), data.page_count, data.complete_count, data.total_count));
                }
            } else {
                vg_practice_info_camera.setVisibility(View.VISIBLE);
                vg_practice_info_screen.setVisibility(View.GONE);
                tv_font_book_progress_camera.setText(QsHelper.getString(R.string.my_font_book_progress_replace, data.getZXCompletePageCount(), data.page_count, data.zxcomplete_count, data.total_count));
            }
        }
        tv_practice_user_count.setText(QsHelper.getString(R.string.practice_people_count_replace, data.join_count));
    }

    @Override
    public void onViewClick(View v) {
        switch(v.getId()) {
            case R.id.vg_container:
                if(mInfo == null || TextUtils.isEmpty(mInfo.book_id)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_font_book_id", mInfo.book_id);
                QsHelper.intent2Activity(FontBookDetailActivity.class, bundle);
                // The event is uploaded after navigation starts and only when a valid book_id was
                // present.
                EventUploadUtils.uploadEvent(EventUploadUtils.EventType.练字_我的字帖_查看全部_详情);
                break;
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_my_font_book_list;
    }
}
