/*
 * Binds one row of the user's practice history: cover, name and the same camera/screen progress
 * panel logic as the own font book list, but without a participant count. A tap opens the written
 * practice review screen for the stored book_id, and the panel that was tapped decides the
 * practice type passed along.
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
import com.prinerex.practice.write.FontBookWritePracticeReviewActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class MyFontBookPracticeHistoryAdapterItem extends QsListAdapterItem<ModelFontBookInfo> {
    ImageView iv_font_book_img;
    ImageView   iv_not_start;
    TextView    tv_font_book_name;
    ViewGroup vg_practice_info_camera;
    ViewGroup vg_practice_info_screen;
    TextView tv_font_book_progress_camera;
    TextView tv_font_book_progress_screen;
    private ModelFontBookInfo mInfo;
    /**
     * Cover corner radius in pixels, read in init after super.init.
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

        // Same rule as the own list: started means non-empty and not exactly "0". When neither
        // count is started, only the not-started icon shows, and each branch sets all three
        // visibilities so reused rows don't keep stale state.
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
                    // A hidden panel keeps its earlier text; only the panels being shown get new
                    // progress strings.
                    tv_font_book_progress_camera.setText(QsHelper.getString(R.string.my_font_book_progress_replace, data.getZXCompletePageCount(), data.page_count, data.zxcomplete_count, data.total_count));
                    tv_font_book_progress_screen.setText(QsHelper.getString(R.string.my_font_book_progress_replace, data.getCompletePageCount(), data.page_count, data.complete_count, data.total_count));
                } else {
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
    }

    @Override
    public void onViewClick(View v) {
        // Rows without an item or book_id ignore every tap, including taps on the panels.
        if(mInfo == null || TextUtils.isEmpty(mInfo.book_id)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_font_book_id", mInfo.book_id);
        // The camera panel sends type "1" and the screen panel type "0"; a tap on any other
        // clickable view still opens the review screen, but with no type in the bundle.
        switch(v.getId()) {
            case R.id.vg_practice_info_camera:
                bundle.putString("bundle_key_font_book_type", "1");
                break;
            case R.id.vg_practice_info_screen:
                bundle.putString("bundle_key_font_book_type", "0");
                break;
        }
        QsHelper.intent2Activity(FontBookWritePracticeReviewActivity.class, bundle);

    }

    @Override
    public int getItemLayout() {
        return R.layout.item_my_font_book_practice_history_list;
    }
}
