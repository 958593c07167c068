/*
 * Renders one comment row in the book detail comment list and handles taps on its avatar and its
 * operations icon. bindData keeps the bound item and position in fields so that later clicks act
 * on the row currently shown. A comment_id of "-1" marks a placeholder row that shows the
 * empty-comment text instead of comment details. Avatar taps open the commenter's home page, and
 * the operations icon opens a popup whose reply and delete choices are posted as events carrying
 * the book id.
 */
package com.prinerex.bookdetail.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.event.CommentEvents;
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

public class BookDetailCommentAdapterItem extends QsListAdapterItem<ModelDetailComments.CommentModel> {

    /**
     * These view fields are package-private so BookDetailCommentItemBinder can assign them; they
     * stay null until it runs.
     */
    ImageView photo;
    TextView name;
    TextView comments;
    TextView time;
    TextView text_comment_null;
    View view_comment_empty;
    RelativeLayout comment_info_item;
    private ModelDetailComments.CommentModel mData;
    private Activity mActivity;
    private String mBookId;
    /**
     * Position of the most recently bound row, which is handed to the operations popup.
     */
    private int mPoistion;


    public BookDetailCommentAdapterItem(Activity activity, String bookId) {
        mActivity = activity;
        mBookId = bookId;
    }

    @Override
    public void init(View contentView) {
        super.init(contentView);

    }

    @Override
    public void bindData(ModelDetailComments.CommentModel item, int position, int totalCount) {
        mData = item;
        mPoistion = position;
        // view_comment_empty is visible only on the row at position 0 and is gone on every other
        // row.
        view_comment_empty.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // On the placeholder row the details are set INVISIBLE rather than GONE, so they still
        // take up layout space.
        if ("-1".equals(item.comment_id)) {
            comment_info_item.setVisibility(View.INVISIBLE);
            text_comment_null.setVisibility(View.VISIBLE);
        } else {
            comment_info_item.setVisibility(View.VISIBLE);
            text_comment_null.setVisibility(View.GONE);
            // The name line is built from three parts coloured dark, red and dark. With no
            // to_user_name it becomes [user_name, "", ""]. With a to_user_name it becomes
            // [user_name, "  回复  ", to_user_name].
            String replay = TextUtils.isEmpty(item.to_user_name) ? "" : "  回复  ";
            String userName2 = item.user_name;
            String toName = TextUtils.isEmpty(item.to_user_name) ? "" : item.to_user_name;
            String[] values = {userName2, replay, toName};
            name.setText(NumberFormatUtils.joinColored(values, R.color.font_dark, R.color.font_red, R.color.font_dark));
            // Loads the avatar from the user_img_url of the row, circle-cropped, with the default
            // portrait shown as a placeholder.
            QsHelper.getImageHelper().createRequest().placeholder(R.drawable.bg_onlineimg_default_userportrait).circleCrop().load(mData.user_img_url).into(photo);
            comments.setText(item.text);
            // date must parse as a long. Otherwise the exception is caught and the time text is
            // cleared.
            try {
                time.setText(DateUtils.getTimeAgo(Long.parseLong(item.date)));
            } catch (Exception e) {
                e.printStackTrace();
                time.setText("");
            }

        }
    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                // mData is null only before the first bindData call; in that case the tap does
                // nothing.
                if (mData == null) return;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_user_id", (mData.user_id));
                    QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_comment_opera:
                // Hides the soft keyboard of the current activity before the popup opens. mData is
                // dereferenced here without a null check.
                KeyboardHelper.hideSoftInput(QsHelper.getScreenHelper().currentActivity());
                showCommentPopView(v, mPoistion, mData.comment_id, mData.text, mData.user_id, mData.user_name, !UserConfig.getInstance().isLogin());
                break;
        }
    }


    /**
     * 评论操作弹框
     */
    private void showCommentPopView(View view, int position, final String commentId, String commentText, final String otherUserId, final String otherUserName, boolean isSelf) {
        // The popup receives position - 1, so the row at position 3 passes 2. mBookId+"" turns a
        // null id into the text "null". The ownership flag is true when the current user's id
        // number, as a string, equals the comment author's id. The popup is shown at the left and
        // top of the tapped view.
        new PopupCommentOpera(mActivity, position -1, mBookId+"", PopupCommentOpera.Type_Book, commentId, commentText, ("" + DraftManager.getInstance().getUserIdNumber()).equals(otherUserId), new PopupCommentOpera.OnOperaSelectedListener() {
            @Override
            public void onReply() {
                // Posts a reply event that carries the book id and the author's id and name.
                QsHelper.eventPost(new CommentEvents.CommentReplyEvent(mBookId, otherUserId, otherUserName));
            }

            @Override
            public void onDelete(String commentId, int position) {
                // Posts a delete event with the commentId supplied by the popup, which is the one
                // captured earlier.
                QsHelper.eventPost(new CommentEvents.CommentDeleteEvent(mBookId, commentId));
            }

            @Override
            public void onReport() {
                // 举报评论
            }
        }).show(view, view.getLeft(), view.getTop());
    }


    @Override
    public int getItemLayout() {
        return R.layout.item_bookdetail_comment;
    }
}
