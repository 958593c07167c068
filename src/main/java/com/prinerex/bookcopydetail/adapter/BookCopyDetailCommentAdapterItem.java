/*
 * Renders one row of a book copy's comment list and handles taps on it. bindData shows a
 * placeholder when the comment id is "-1". Otherwise it fills in the commenter's avatar, name
 * line, text and relative time, and keeps the row's model and position for later clicks. Tapping
 * the avatar opens that user's home screen. Tapping the operation icon hides the keyboard and
 * opens a popup, whose reply and delete choices are posted as events carrying this item's copy id.
 * The view fields are assigned by BookCopyDetailCommentAdapterItemViewBinder.
 */
package com.prinerex.bookcopydetail.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.event.PairEvents.CommentDeleteEvent;
import com.prinerex.common.event.PairEvents.CommentReplyEvent;
import com.prinerex.common.http.model.resp.ModelDetailComments;
import com.prinerex.common.model.UserConfig;
import com.prinerex.old.DraftManager;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.view.PopupCommentOpera;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class BookCopyDetailCommentAdapterItem extends QsListAdapterItem<ModelDetailComments.CommentModel> {

    ImageView photo;
    private Activity mActivity;
    TextView name;
    TextView comments;
    TextView time;
    /**
     * Copy id given at construction; the popup and both posted events receive it.
     */
    private String mCopyId;
    /**
     * Position and model from the most recent bindData call, read by onViewClick, since a click
     * arrives without them.
     */
    private int mPoistion;
    private ModelDetailComments.CommentModel mData;
    TextView text_comment_null;
    View view_comment_empty;
    RelativeLayout comment_info_item;

    public BookCopyDetailCommentAdapterItem(Activity activity, String copyId) {
        mActivity = activity;
        mCopyId = copyId;
    }

    @Override
    public void init(View rootView) {
        super.init(rootView);
    }

    @Override
    public void bindData(final ModelDetailComments.CommentModel data, int position, int totalCount) {
        mData = data;
        mPoistion = position;
        // Only the row at position 0 shows view_comment_empty, whether or not it is the
        // placeholder.
        view_comment_empty.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // A comment id of "-1" marks a placeholder entry. The info block is made INVISIBLE rather
        // than GONE, so it still takes up its space.
        if ("-1".equals(data.comment_id)) {
            comment_info_item.setVisibility(View.INVISIBLE);
            text_comment_null.setVisibility(View.VISIBLE);
        } else {
            comment_info_item.setVisibility(View.VISIBLE);
            text_comment_null.setVisibility(View.GONE);
            // Builds three parts for joinColored: the commenter's name, a padded separator and the
            // reply target. With no to_user_name, the last two parts are empty, so only the
            // commenter's name shows. The three colour ids are passed in the same order as the
            // parts.
            String incontentStr = TextUtils.isEmpty(data.to_user_name) ? "" : "  回复  ";
            String[] strings = new String[]{data.user_name, incontentStr, TextUtils.isEmpty(data.to_user_name) ? "" : data.to_user_name};
            name.setText(NumberFormatUtils.joinColored(strings, R.color.font_dark, R.color.font_red, R.color.font_dark));
            QsHelper.getImageHelper().createRequest().placeholder(R.drawable.bg_onlineimg_default_userportrait).circleCrop().load(this.mData.user_img_url).into(photo);
            comments.setText(data.text);

            // date holds epoch time as a string. If parsing fails, the trace is printed and the
            // time view is cleared.
            try {
                long date = Long.parseLong(data.date);
                time.setText(DateUtils.getTimeAgo(date));
            } catch (Exception e) {
                e.printStackTrace();
                time.setText("");
            }
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_bookdetail_comment;
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_comment_opera://评论操作
                KeyboardHelper.hideSoftInput(QsHelper.getScreenHelper().currentActivity());
                // The last argument is true when no user is logged in.
                showCommentPopView(view, mPoistion, mData.comment_id, mData.text, mData.user_id, mData.user_name, !UserConfig.getInstance().isLogin());
                break;
            case R.id.photo:
                if (mData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_user_id", mData.user_id);
                    QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                }
                break;
        }
    }

    private void showCommentPopView(View view, final int position, final String commentId, String text, final String commentUserId, final String userName, boolean isVisitors) {
        // The popup receives position - 1, so the row at adapter position 3 is reported as 2. The
        // ownership flag is true only when the draft manager's user id, converted to a string,
        // equals the comment's user id.
        final PopupCommentOpera popupCommentOpera = new PopupCommentOpera(mActivity, position - 1, mCopyId + "", PopupCommentOpera.Type_BookCopy, commentId, text,
                (DraftManager.getInstance().getUserIdNumber() + "").equals(commentUserId), new PopupCommentOpera.OnOperaSelectedListener() {
            @Override
            public void onReply() {
                QsHelper.eventPost(new CommentReplyEvent(mCopyId, commentUserId, userName));
            }

            @Override
            public void onDelete(String commentId, int position) {
                QsHelper.eventPost(new CommentDeleteEvent(mCopyId, commentId));
            }

            @Override
            public void onReport() {
            }
        });
        // The popup is anchored at the icon's left and top offsets within its parent.
        popupCommentOpera.show(view, view.getLeft(), view.getTop());
    }

}
