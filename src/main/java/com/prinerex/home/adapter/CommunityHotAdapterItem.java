/*
 * Binds one card in a recycler grid of community entries: cover picture, avatar, description, user
 * name, and a copy button shown for everything except moments (hot_type 2). setImageHeight sizes
 * the cover from a fixed column width; for moments it also uses the aspect ratio carried in the
 * picture URL's pic_size query. onViewClick opens the moment or book detail for the card and the
 * user page for the avatar. For the copy button it downloads the book through BookDownloadUtil,
 * then opens the challenge screen or the writing screen depending on the download result.
 */
package com.prinerex.home.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.http.model.resp.ModelCommunityHotList;
import com.prinerex.common.utils.BookDownloadUtil;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.function.writing.CopybookChallengeActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.moment.detail.MomentDetailActivity;
import com.prinerex.user.UserHomeActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

public class CommunityHotAdapterItem extends QsRecycleAdapterItem<ModelCommunityHotList.CommunityInfo> {
    ImageView iv_user_header;
    ImageView iv_book;
    ImageView iv_copy;
    TextView  tv_book_name;
    TextView  tv_user_name;

    private ModelCommunityHotList.CommunityInfo mData;
    /**
     * Column width in pixels: the screen width minus twice 16dp and one 10dp, halved. If
     * dpToPx(16) returns 48 and dpToPx(10) returns 30 on a 1080px screen, imageW is (1080 - 96 -
     * 30) / 2 = 477.
     */
    private int imageW = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(16.0F) * 2 - DisplayUtils.dpToPx(10.0F)) / 2;

    public CommunityHotAdapterItem(LayoutInflater inflater, ViewGroup viewGroup) {
        super(inflater, viewGroup);
    }

    @Override protected int itemViewLayoutId() {
        return R.layout.item_community_hot;
    }

    @Override protected void onBindItemData(ModelCommunityHotList.CommunityInfo data, int position, int count) {
        mData = data;
        // Runs before the image loads. Every branch of setImageHeight assigns a height, so the
        // cover never keeps the height set for a previously bound item.
        setImageHeight(data);

        QsHelper.getImageHelper().createRequest().load(data.s_pic).into(iv_book);
        QsHelper.getImageHelper().createRequest().load(data.user_img).circleCrop().into(iv_user_header);
        tv_book_name.setText(data.desc);
        tv_user_name.setText(data.user_name);

        if (mData.hot_type == 2) {      //moment
            iv_copy.setVisibility(View.GONE);
        } else {
            iv_copy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置要显示的图片高度
     * 如果是字帖动态card，高度设为imageW；如果是moment，根据url里的信息进行缩放，但不大于2倍的imageW
     */
    private void setImageHeight(ModelCommunityHotList.CommunityInfo data) {
        if (TextUtils.isEmpty(data.s_pic)) {
            // A zero height collapses the cover when there is no picture, and the description may
            // then wrap.
            iv_book.getLayoutParams().height = 0;
            tv_book_name.setSingleLine(false);
        } else {
            tv_book_name.setSingleLine(true);
            if (data.hot_type == 2) {
                Uri uri = Uri.parse(data.s_pic);
                String pic_size = uri.getQueryParameter("pic_size");
                if (!TextUtils.isEmpty(pic_size)) {
                    // pic_size is expected as width_height, e.g. "300_900". Anything that does not
                    // split into exactly two parts, or that gives a non-positive number after
                    // DisplayUtils.parseInt, falls through to the square height.
                    String[] split = pic_size.split("_");
                    if (split.length == 2) {
                        int w = DisplayUtils.parseInt(split[0]);
                        int h = DisplayUtils.parseInt(split[1]);
                        if (w > 0 && h > 0) {
                            // Integer math with imageW 477: "300_900" gives 477 * 900 / 300 =
                            // 1431, which the cap lowers to 954, while "600_300" gives 238.
                            int imageH = imageW * h / w;
                            if (imageH > imageW * 2) {
                                imageH = imageW * 2;
                            }
                            iv_book.getLayoutParams().height = imageH;
                            L.i(initTag(), "setImageHeight......original size(" + w + "," + h + "),  "
                                    + "resize(" + imageW + "," + imageH + ")"
                                    + ", desc:" + data.desc + ", url:" + data.s_pic);
                            // Returns early so that the square default below does not overwrite
                            // the computed height.
                            return;
                        }
                    }
                }
            }
            // Non-moment cards, and moments without a usable pic_size, get a square cover of
            // imageW.
            iv_book.getLayoutParams().height = imageW;
        }
    }

    @Override public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.vg_container:
                intentViewByType();
                break;

            case R.id.iv_user_header:
                if (mData == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_user_id", mData.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                break;

            case R.id.iv_copy:
                // Captured in a local so that the download callback, which may run later, opens
                // the screen for this card's id even if the item is rebound in the meantime.
                final String bookId = mData.info_id;
                // The failed and stopped callbacks are empty, so in those cases the tap ends
                // without any navigation.
                BookDownloadUtil.getInstance().startDownloadBookFromList(null, bookId, new BookDownloadUtil.BookDownloadListener() {

                    @Override public void downloadSuccess(boolean isSuggestFont, CopyTransformData transformData, CopyData recomData) {
                        // When isSuggestFont is true, the challenge screen gets the transform and
                        // copy data as Serializable extras; otherwise the writing screen gets only
                        // the book id.
                        if (isSuggestFont) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bk_book_transform_data", transformData);
                            bundle.putSerializable("bk_book_copy_data", recomData);
                            QsHelper.intent2Activity(CopybookChallengeActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("book_id", bookId);
                            QsHelper.intent2Activity(CopyWritingActivity.class, bundle);
                        }
                    }

                    @Override public void downloadFailed() {

                    }

                    @Override public void downloadStoped() {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same routing as the card tap: hot_type 2 opens the moment by info_id, and any other
     * value opens the book by info_id. Does nothing until data has been bound.
     */
    private void intentViewByType() {
        if (mData == null) return;
        if (mData.hot_type == 2) {      //moment
            Bundle bundle = new Bundle();
            bundle.putString("moment_id", mData.info_id);
            QsHelper.intent2Activity(MomentDetailActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("book_id", mData.info_id);
            QsHelper.intent2Activity(BookDetailActivity.class, bundle);
        }
    }
}
