/*
 * Binds one feed entry: a time-ago label, an optional picture, an avatar, a description and a
 * share button. Share taps are reported to the SimpleClickListener with the row position. bindData
 * resets a two-bit imageLoadingState and starts both image loads. Each success callback sets one
 * bit, but only when the loaded cache key still equals the URL in the current mData, so a late
 * result from an earlier bind does not count. onViewClick reads that state: for hot_type 1 the
 * share is forwarded only after both images have loaded, while other types forward it at once.
 */
package com.prinerex.home.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.http.model.resp.ModelCommunityHotList;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.ImageHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class CommunityFollowAdapterItem extends QsListAdapterItem<ModelCommunityHotList
        .CommunityInfo> {
    /**
     * Receives the bound position on share taps. It may be null, in which case share taps are
     * dropped.
     */
    private final SimpleClickListener simpleListener;
    ImageView iv_header;
    ImageView iv_book;
    ImageView iv_share;
    TextView tv_user;
    TextView tv_time;
    TextView tv_book;
    View view_item_line;
    private ModelCommunityHotList.CommunityInfo mData;
    private int position;
    /**
     * Bit 0x01 means the book picture loaded and bit 0x02 means the avatar loaded; 0x03 means
     * both.
     */
    private int imageLoadingState;

    public CommunityFollowAdapterItem(SimpleClickListener simpleListener) {
        this.simpleListener = simpleListener;
    }

    @Override public void bindData(ModelCommunityHotList.CommunityInfo data, int position, int size) {
        mData = data;
        this.position = position;
        // Reset before the loads start, because this item is rebound for different rows and bits
        // left from the old data would otherwise let a share through for the new data.
        imageLoadingState = 0;
        // Hides the divider on the last row only, e.g. at position 4 when size is 5.
        view_item_line.setVisibility(position == size - 1 ? View.GONE : View.VISIBLE);
        iv_share.setImageResource(R.mipmap.ic_share);

        // data.date must be a numeric string; Long.parseLong throws NumberFormatException
        // otherwise.
        tv_time.setText(DateUtils.getTimeAgo(Long.parseLong(data.date)));
        // Without a picture the description may wrap over several lines; with one it is held to a
        // single line. With no picture, bit 0x01 is never set, so sharing a hot_type 1 entry shows
        // the toast.
        if (TextUtils.isEmpty(data.s_pic)) {
            iv_book.setVisibility(View.GONE);
            tv_book.setSingleLine(false);
        } else {
            tv_book.setSingleLine(true);
            iv_book.setVisibility(View.VISIBLE);
            QsHelper.getImageHelper().createRequest().load(data.s_pic).into(iv_book, new ImageHelper.ImageRequestListener() {
                @Override public void onSuccess(Drawable drawable, Object model) {
                    if (model instanceof ImageHelper.QsGlideUrl) {
                        String key = ((ImageHelper.QsGlideUrl) model).getCacheKey();
                        // Comparing the cache key with the current s_pic ignores callbacks for a
                        // URL that this view no longer shows.
                        if (mData != null && !TextUtils.isEmpty(key) && key.equals(mData.s_pic)) {
                            imageLoadingState = imageLoadingState | 0x01;
                        }
                    }
                }

                @Override public void onLoadFailed(String msg) {
                }
            });
        }

        // The avatar request reads mData, which equals data here because it was assigned at the
        // start of bindData.
        QsHelper.getImageHelper().createRequest().circleCrop().load(mData.user_img).into(iv_header, new ImageHelper.ImageRequestListener() {
            @Override public void onSuccess(Drawable drawable, Object model) {
                if (model instanceof ImageHelper.QsGlideUrl) {
                    String key = ((ImageHelper.QsGlideUrl) model).getCacheKey();
                    if (mData != null && !TextUtils.isEmpty(key) && key.equals(mData.user_img)) {
                        imageLoadingState = imageLoadingState | 0x02;
                    }
                }
            }

            @Override public void onLoadFailed(String msg) {
            }
        });
        tv_book.setText(data.desc);
        tv_user.setText(data.user_name);
    }

    @Override public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.vg_container:
                // hot_type 2 opens a moment with info_id; every other value treats info_id as a
                // book id.
                if (mData.hot_type == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("moment_id", mData.info_id);
                    QsHelper.intent2Activity(MomentDetailActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("book_id", mData.info_id);
                    QsHelper.intent2Activity(BookDetailActivity.class, bundle);
                }
                break;

            case R.id.iv_user_header:
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_user_id", mData.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                break;

            case R.id.iv_share:
                if (mData.hot_type == 1) {
                    // For example, if the book picture loaded but the avatar did not, the state is
                    // 0x01. The toast appears, the listener is not called, and the log prints the
                    // state in binary as "1".
                    if (imageLoadingState == 0x03) {
                        if (simpleListener != null) simpleListener.onItemClick(position);
                    } else {
                        L.e("FollowOriginalAdapterItem", "图片没有加载成功..imageLoadingState:" + Integer.toBinaryString(imageLoadingState));
                        QsToast.show(QsHelper.getString(R.string.bookdetail_cannot_opera));
                    }
                } else {
                    if (simpleListener != null) simpleListener.onItemClick(position);
                }
                break;
            default:
                break;
        }
    }

    @Override public int getItemLayout() {
        return R.layout.item_book_list_big;
    }
}
