/*
 * Renders one row of a moment's comment list and handles taps on the author photo and the
 * operation icon. bindData fills the row and remembers the item and its position. onViewClick
 * later reads those remembered values, so it acts on whatever was bound last. A placeholder item
 * hides the comment content and shows the empty-text view instead. The operation icon opens a
 * PopupCommentOpera, and its delete and reply choices become MomentEvents posted through QsHelper,
 * each carrying the moment id given to the constructor.
 */
package com.prinerex.moment.detail.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.event.MomentEvents;
import com.prinerex.common.http.model.resp.ModelMomentComments;
import com.prinerex.common.model.UserConfig;
import com.prinerex.old.DraftManager;
import com.prinerex.user.UserHomeActivity;
import com.prinerex.util.DateUtils;
import com.prinerex.util.NumberFormatUtils;
import com.prinerex.view.PopupCommentOpera;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class MomentDetailCommentAdapterItem extends QsListAdapterItem<ModelMomentComments.ModelMomentCommentInfo> {
    private Activity mActivity;
    private ModelMomentComments.ModelMomentCommentInfo mData;
    /**
     * Moment id from the constructor. It is passed to the popup and put in every posted event.
     */
    private String mMomentId;
    /**
     * Position of the last bound row; the popup receives this value minus one.
     */
    private int mPoistion;

    /**
     * These view fields are assigned by MomentDetailCommentViewBinder. bindData dereferences them
     * without null checks, so the item layout must contain each id.
     */
    TextView name;
    ImageView photo;
    TextView time;
    View view_comment_empty;
    TextView comments;
    TextView text_comment_null;
    RelativeLayout comment_info_item;

    @Override public int getItemLayout() {
        return R.layout.item_bookdetail_comment;
    }

    /**
     * The activity is used only as the popup's host; momentId is kept for the popup and the
     * events.
     */
    public MomentDetailCommentAdapterItem(Activity activity, String momentId) {
        this.mActivity = activity;
        this.mMomentId = momentId;
    }

    @Override
    public void init(View view) {
        super.init(view);
    }

    /**
     * A placeholder row returns early after swapping visibility, so its name, photo, text and time
     * views keep whatever they showed before.
     */
    @Override
    public void bindData(ModelMomentComments.ModelMomentCommentInfo modelBookCommentInfo, int position, int totalCount) {
        this.mData = modelBookCommentInfo;
        this.mPoistion = position;
        // The view_comment_empty view is shown only on the first row.
        this.view_comment_empty.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // A comment id of "-1" marks the placeholder shown when there are no comments
        if ("-1".equals(modelBookCommentInfo.comment_id)) {
            this.comment_info_item.setVisibility(View.INVISIBLE);
            this.text_comment_null.setVisibility(View.VISIBLE);
            return;
        }
        this.comment_info_item.setVisibility(View.VISIBLE);
        this.text_comment_null.setVisibility(View.GONE);
        // Builds three parts for joinColored, which pairs one color with each part in order. With
        // user_name "A" and to_user_name "B", the parts are "A", the padded separator and "B".
        // With an empty to_user_name, the last two parts are empty strings, so only the author
        // name has text.
        TextView nameView = this.name;
        String[] nameParts = new String[]{this.mData.user_name, TextUtils.isEmpty(this.mData.to_user_name) ? "" : "  回复  ", TextUtils.isEmpty(this.mData.to_user_name) ? "" : this.mData.to_user_name};
        nameView.setText(NumberFormatUtils.joinColored(nameParts, R.color.font_dark, R.color.font_red, R.color.font_dark));
        // Loads user_img_url cropped to a circle, with the default portrait drawable as
        // placeholder.
        QsHelper.getImageHelper().createRequest().placeholder(R.drawable.bg_onlineimg_default_userportrait).circleCrop().load(this.mData.user_img_url).into(this.photo);
        TextView commentView = this.comments;
        // Appending a null comment_text to the StringBuilder gives the text "null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        stringBuilder.append(modelBookCommentInfo.comment_text);
        commentView.setText(stringBuilder.toString());
        try {
            // A null or non-numeric date makes parseLong throw. The catch then clears the time
            // view.
            this.time.setText(DateUtils.getTimeAgo(Long.parseLong(modelBookCommentInfo.date)));
        } catch (Exception e) {
            e.printStackTrace();
            this.time.setText("");
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            // Hides the current activity's soft keyboard before showing the popup. The expression
            // isLogin() ^ true passes true exactly when no user is logged in.
            case R.id.img_comment_opera:
                KeyboardHelper.hideSoftInput(QsHelper.getScreenHelper().currentActivity());
                showCommentPopView(view, this.mPoistion, this.mData.comment_id, this.mData.comment_text, this.mData.user_id, this.mData.user_name, UserConfig.getInstance().isLogin() ^ true);
                return;
            // Opens the author's UserHomeActivity with user_id under bundle_key_user_id. Any
            // exception while starting it is printed and swallowed.
            case R.id.photo:
                if (this.mData != null) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key_user_id", this.mData.user_id);
                        QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Shows the popup anchored at the icon's left and top. It receives position - 1 and the moment
     * id turned into a string, where a null id becomes "null". It also receives a flag that is
     * true when user_id equals DraftManager's user id number as a string; for example, number 42
     * matches user_id "42".
     */
    private void showCommentPopView(View view, int position, final String commentId, String commentText, final String userId, final String userName, boolean isGuest) {
        new PopupCommentOpera(this.mActivity, position - 1, "" + this.mMomentId, PopupCommentOpera.Type_Moment, commentId, commentText,
                ("" + DraftManager.getInstance().getUserIdNumber()).equals(userId), new PopupCommentOpera.OnOperaSelectedListener() {
            @Override
            public void onDelete(String deletedCommentId, int deletedPosition) {
                // Posts MomentCommentDeletedEvent with this row's moment id and the comment id the
                // popup reports.
                QsHelper.eventPost(new MomentEvents.MomentCommentDeletedEvent(MomentDetailCommentAdapterItem.this.mMomentId, deletedCommentId));
            }

            @Override
            public void onReport() {
            }

            @Override
            public void onReply() {
                // Posts a CommentEvent that names the comment's author as the reply target, using
                // the id and name captured when the popup was built.
                QsHelper.eventPost(new MomentEvents.CommentEvent(MomentDetailCommentAdapterItem.this.mMomentId, userId, userName));
            }
        }).show(view, view.getLeft(), view.getTop());
    }
}
