/*
 * Shows one user search result: name, copied and collected counts, a round avatar, a follow button
 * and up to three book covers. Taps open the user's home or a book's detail, or pass the follow
 * tap on to the fragment given to the constructor. The follow button is hidden on the entry whose
 * user_id equals UserConfig's user id. It is set from is_friend on each bind and flips its label
 * right after a tap is forwarded; this class never changes mData.is_friend.
 */
package com.prinerex.searcher.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.http.model.resp.ModelSearchUserList;
import com.prinerex.common.model.UserConfig;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsIFragment;

import java.util.List;

/**
 * 描述 搜索 用户
 **/
public class SearchUserAdapterItem extends QsListAdapterItem<ModelSearchUserList.FriendsModel> {

    ImageView iv_user_header;
    TextView  tv_user_name;
    TextView  tv_desc;
    ImageView iv_left;
    ImageView iv_center;
    ImageView iv_right;
    TextView  tv_follow;
    View      vg_book;

    private QsIFragment      mFragment;
    private int                           mPosition;
    private ModelSearchUserList.FriendsModel mData;
    /**
     * Read once when the item is constructed and compared with each bound user_id.
     */
    private String                        mySelfId;

    public SearchUserAdapterItem(QsIFragment fragment) {
        this.mFragment = fragment;
        mySelfId = UserConfig.getInstance().getUserId();
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_search_user;
    }

    @Override
    public void bindData(ModelSearchUserList.FriendsModel data, int position, int totalCount) {
        mData = data;
        mPosition = position;
        tv_user_name.setText(data.user_name);
        tv_desc.setText(QsHelper.getString(R.string.search_recommend_desc, NumberFormatUtils.formatNumber(data.copied_count), NumberFormatUtils.formatNumber(data.collected_count)));
        QsHelper.getImageHelper().createRequest().load(data.user_img_url).circleCrop().into(iv_user_header);
        setFollowButtonState(tv_follow, mData.is_friend);

        // Covers fill left, center and right in list order, and missing ones are hidden. For
        // example, two fonts show left and center and hide right.
        List<ModelSearchUserList.FontsModel> fonts = data.fonts;
        if (fonts == null || fonts.isEmpty()) {
            vg_book.setVisibility(View.GONE);
        } else {
            vg_book.setVisibility(View.VISIBLE);
            setFontImageView(iv_left, 0, fonts);
            setFontImageView(iv_center, 1, fonts);
            setFontImageView(iv_right, 2, fonts);
        }
    }

    private void setFollowButtonState(TextView followView, boolean isAttention) {
        // When mySelfId is null the button is always shown.
        if (mySelfId != null && mData != null && mySelfId.equals(mData.user_id)) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
            followView.setBackgroundResource(isAttention ? R.drawable.shape_rect_gray_20radius_stroke : R.drawable.shape_rect_red_20radius_stroke);
            followView.setText(QsHelper.getString(isAttention ? R.string.cancel_follow : R.string.add_follow));
            followView.setTextColor(QsHelper.getColor(isAttention ? R.color.font_black : R.color.font_red));
        }
    }

    /**
     * True when the button's label disagrees with mData.is_friend. For example, is_friend false
     * with the add_follow label gives false, so the tap is forwarded and the label flips to
     * cancel_follow. A second tap before is_friend changes finds cancel_follow against false,
     * returns true and only shows a toast.
     */
    private boolean isFollowButtonClicked(TextView followView) {
        CharSequence text = followView.getText();
        boolean isCancelText = QsHelper.getString(R.string.cancel_follow).equals(text);
        return mData != null && mData.is_friend != isCancelText;
    }

    private void setFontImageView(ImageView image, int index, List<ModelSearchUserList.FontsModel> data) {
        // Indexes past the end of the list hide the image.
        if (index < data.size()) {
            image.setVisibility(View.VISIBLE);
            ModelSearchUserList.FontsModel bookSearchModel = data.get(index);
            QsHelper.getImageHelper().createRequest().load(bookSearchModel.pic_url)
                    .roundedCorners(5).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.vg_user:
                if (mData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_user_id", mData.user_id);
                    QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                }
                break;
            case R.id.tv_follow:
                if (mFragment != null && mData != null) {
                    if (isFollowButtonClicked(tv_follow)) {
                        QsToast.show("您点得太快了~");
                    } else {
                        // The model goes on the view's tag so the fragment's onViewClick can read
                        // which user was tapped.
                        v.setTag(mData);
                        mFragment.onViewClick(v); // 点击去执行关注事件
                        // Flips the button to the opposite of is_friend without changing mData.
                        setFollowButtonState(tv_follow, !mData.is_friend);
                    }
                }
                break;
            case R.id.iv_left:
                onBookClick(0);
                break;
            case R.id.iv_center:
                onBookClick(1);
                break;
            case R.id.iv_right:
                onBookClick(2);
                break;
        }
    }

    private void onBookClick(int index) {
        // Guards indexes past the list end, matching the cover slots bindData hid.
        if (mData != null && mData.fonts != null && mData.fonts.size() > index) {
            ModelSearchUserList.FontsModel bookSearchModel = mData.fonts.get(index);
            Bundle bundle = new Bundle();
            bundle.putString("book_id", bookSearchModel.book_id);
            QsHelper.intent2Activity(BookDetailActivity.class, bundle);
        }
    }
}
