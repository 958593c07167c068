/*
 * Binds one question of an open-class lesson into either the current user's layout or the layout
 * for other users, by comparing the question's user id with the logged-in user id. Both layouts
 * show the avatar, name, content and like state. A tap on either like button goes to the callback
 * given in the constructor, which does the actual liking, while the item itself only blocks
 * repeated likes.
 */
package com.prinerex.openclass.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.http.model.resp.ModelOpenClassLessonQuestionList;
import com.prinerex.common.model.UserConfig;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

public class OpenClassQuestionListAdapterItem extends QsListAdapterItem<ModelOpenClassLessonQuestionList.ModelOpenClassLessonQuestionInfo> {
    LinearLayout                                       vg_container;
    LinearLayout                                       layout_my_question;
    ImageView                                          image_my_head;
    TextView                                           tv_my_name;
    TextView                                           tv_my_question;
    LinearLayout                                       layout_others_question;
    ImageView                                          image_others_user_head;
    TextView                                           tv_others_user_name;
    TextView                                           tv_others_user_question;
    TextView                                           tv_my_favour_count;
    ImageView                                          image_my_favour;
    TextView                                           tv_others_favour_count;
    ImageView                                          image_others_favour;
    private ModelOpenClassLessonQuestionList.ModelOpenClassLessonQuestionInfo mData;
    /**
     * May be null, in which case like taps do nothing.
     */
    private OpenClassQuestionListAdapterItemCallback                          mCallback;

    public OpenClassQuestionListAdapterItem(OpenClassQuestionListAdapterItemCallback callback) {
        this.mCallback = callback;
    }

    @Override public int getItemLayout() {
        return R.layout.item_open_class_lesson_question_list;
    }


    @Override public void bindData(ModelOpenClassLessonQuestionList.ModelOpenClassLessonQuestionInfo data, int position, int size) {
        mData = data;
        // The first row gets width_30 of top padding and every later row width_15, so the list
        // starts with a larger gap than the one between questions.
        vg_container.setPadding(0, (int) (position == 0 ? QsHelper.getApplication().getResources().getDimension(R.dimen.width_30) : QsHelper.getApplication().getResources().getDimension(R.dimen.width_15)), 0, 0);
        // Exactly one of the two layouts is made visible on each bind, so a recycled view that
        // switches owners is reset; the hidden layout keeps stale content but stays GONE.
        if (!UserConfig.getInstance().getUserId().equals(data.user_id)) {
            //不是自己的问题
            layout_others_question.setVisibility(View.VISIBLE);
            layout_my_question.setVisibility(View.GONE);
            QsHelper.getImageHelper().createRequest().load(mData.user_img_url).circleCrop().into(image_others_user_head);
            tv_others_user_name.setText(mData.user_name);
            tv_others_user_question.setText(mData.content);

            image_others_favour.setSelected(mData.is_liked);
            tv_others_favour_count.setText(mData.like_count);
        } else {
            //我的问题
            layout_others_question.setVisibility(View.GONE);
            layout_my_question.setVisibility(View.VISIBLE);
            QsHelper.getImageHelper().createRequest().load(mData.user_img_url).circleCrop().into(image_my_head);
            tv_my_name.setText(mData.user_name);
            tv_my_question.setText(mData.content);

            image_my_favour.setSelected(mData.is_liked);
            tv_my_favour_count.setText(mData.like_count);
        }
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            // Both like buttons share one handler, since only one layout is visible per row.
            case R.id.layout_my_favour:
            case R.id.layout_others_favour:
                if (mCallback != null && mData != null) {
                    // An already liked question shows a toast instead of calling back. The item
                    // never flips is_liked itself, so the shown state changes only when the list
                    // is rebound with new data.
                    if (mData.is_liked) {
                        //已点赞
                        QsToast.show("您已赞过");
                    } else {
                        // Always passes true; this item has no unlike path.
                        mCallback.doFavour(true, mData.question_id);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the hosting screen to send a like for the given question id.
     */
    public interface OpenClassQuestionListAdapterItemCallback {
        void doFavour(boolean isFavour, String questionId);
    }
}
