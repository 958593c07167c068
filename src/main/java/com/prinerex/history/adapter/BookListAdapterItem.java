/*
 * Binds one row of a book list in one of two modes set by the type value. The modes differ in
 * where the cover image comes from, the text on the delete button, and which analytics event is
 * sent. A row shows the cover, title, author, optional counts and author avatar. A long press
 * reveals a delete panel, and touches are reported to a SimpleAdapterItemListener. onViewClick
 * sends the delete action to a SimpleClickListener by position and opens the book detail, copy
 * practice or user home screen. BookListItemViewBinder must fill the view fields before bindData
 * runs.
 */
package com.prinerex.history.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bookdetail.BookDetailActivity;
import com.prinerex.common.dialog.SimpleAdapterItemListener;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.utils.BookDownloadUtil;
import com.prinerex.common.utils.EventUploadUtils;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.writing.CopyWritingActivity;
import com.prinerex.function.writing.CopybookChallengeActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.user.UserHomeActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.io.File;

public class BookListAdapterItem extends QsListAdapterItem<ModelBookInfo> {

    ImageView iv_book;
    TextView tv_book;
    ImageView iv_user_header;
    TextView tv_user;
    TextView tv_zan_copy;
    TextView tv_delete;
    RelativeLayout vg_item;
    RelativeLayout lv_delete;
    /**
     * Optional: the delete click checks it for null.
     */
    private final SimpleClickListener simpleListener;
    /**
     * Required: it is called with no null check on every touch-down and click.
     */
    private final SimpleAdapterItemListener simpleAdapterItemListener;
    /**
     * Set on each bindData and read on click. Because rows are reused, a click always acts on the
     * last bound book.
     */
    private ModelBookInfo mData;
    private int position;


    //1是本地字帖,0是历史字帖
    private int mType;

    public BookListAdapterItem(SimpleClickListener simpleClickListener,
                               SimpleAdapterItemListener simpleAdapterItemListener) {
        // The two-argument form passes type 0, which takes the non-local branches everywhere.
        this(simpleClickListener, simpleAdapterItemListener, 0);
    }


    public BookListAdapterItem(SimpleClickListener simpleClickListener, SimpleAdapterItemListener
            simpleAdapterItemListener, int type) {
        this.simpleListener = simpleClickListener;
        this.simpleAdapterItemListener = simpleAdapterItemListener;
        this.mType = type;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindData(ModelBookInfo info, int position, int itemCount) {
        mData = info;
        this.position = position;
        // Type 1 loads the cover from the local file path. Any other type loads it from the remote
        // URL. Each branch also sets its own delete label.
        if (mType == 1) {
            QsHelper.getImageHelper().createRequest().roundedCorners(20)
                    .load(new File(info.pic_url_local))
                    .into(iv_book);
            tv_delete.setText("删除该字帖");
        } else {
            QsHelper.getImageHelper().createRequest().roundedCorners(20)
                    .load(info.pic_url).into(iv_book);
            tv_delete.setText("清除该记录");
        }
        tv_book.setText(info.book_text);
        tv_user.setText(info.user_name);

        // A long press fades the delete panel in from alpha 0.1 to 1.0 over 150 ms. Returning true
        // ends the gesture there, so no click is fired.
        vg_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {


                AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
                animation.setDuration(150);
                lv_delete.setVisibility(View.VISIBLE);
                lv_delete.startAnimation(animation);
                L.i(initTag(), "onLongClick......");
                return true;
            }
        });

        // Counts are shown only when both values are non-empty. For example, a collected count of
        // "3" with an empty copy count hides the line. INVISIBLE keeps the line's space in the
        // layout.
        if (!TextUtils.isEmpty(info.collected_count) && !TextUtils.isEmpty(info.copy_count)) {
            tv_zan_copy.setVisibility(View.VISIBLE);
            tv_zan_copy.setText(QsHelper.getString(R.string.zan_rep_copy_rep, info.collected_count, info.copy_count));
        } else {
            tv_zan_copy.setVisibility(View.INVISIBLE);
        }

        // A local avatar file is preferred. The remote URL is used only when the local path is
        // empty.
        if (!TextUtils.isEmpty(info.user_img_url_local)) {
            QsHelper.getImageHelper().createRequest().load(new File(info.user_img_url_local))
                    .circleCrop().into(iv_user_header);
        } else {
            QsHelper.getImageHelper().createRequest().load(info.user_img_url)
                    .circleCrop().into(iv_user_header);
        }


        // Down events report a touch. Up or cancel events hand over the delete panel only while it
        // is showing. Returning false keeps click and long-press detection working.
        vg_item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        simpleAdapterItemListener.onItemTouchedDown();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (lv_delete.getVisibility() == View.VISIBLE) {
                            simpleAdapterItemListener.onItemOpened(lv_delete);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


    }

    @Override
    public void onViewClick(View v) {
        // The host is notified of a touch before any click is handled, including clicks on the
        // delete panel, which no case below matches.
        simpleAdapterItemListener.onItemTouchedDown();
        switch (v.getId()) {
            case R.id.tv_delete:
                if (simpleListener != null) {
                    simpleListener.onItemClick(position);
                }
                break;
            // A row click opens the book detail by book_id. The event sent afterwards depends on
            // the type.
            case R.id.vg_item:
                Bundle bundle = new Bundle();
                bundle.putString("book_id", mData.book_id);
                QsHelper.intent2Activity(BookDetailActivity.class, bundle);
                if (mType == 1) {
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.首页_本地字帖_字帖列表点击);
                } else {
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.首页_最近练习_字帖列表点击);
                }
                break;
            case R.id.iv_copy:
                // The id is copied into a final local, so the callback uses the book that was
                // clicked even if this row is bound to another book before the download finishes.
                final String bookId = mData.book_id;
                BookDownloadUtil.getInstance().startDownloadBookFromList(null, bookId, new BookDownloadUtil.BookDownloadListener() {
                    @Override
                    public void downloadSuccess(boolean isSuccess, CopyTransformData tranformData, CopyData copyData) {
                        // When isSuccess is true, the challenge screen opens with the downloaded
                        // transform and copy data. When it is false, the plain copy screen opens
                        // with the book id alone. The failure and stop callbacks do nothing.
                        if (isSuccess) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bk_book_transform_data", tranformData);
                            bundle.putSerializable("bk_book_copy_data", copyData);
                            QsHelper.intent2Activity(CopybookChallengeActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("book_id", bookId);
                            QsHelper.intent2Activity(CopyWritingActivity.class, bundle);
                        }
                    }

                    @Override
                    public void downloadFailed() {

                    }

                    @Override
                    public void downloadStoped() {

                    }
                });
                // The copy event is sent right after the download starts, not when it completes,
                // so it is recorded whatever the download's result.
                if (mType == 1) {
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.首页_本地字帖_字帖列表临摹);
                } else {
                    EventUploadUtils.uploadEvent(EventUploadUtils.EventType.首页_最近练习_字帖列表临摹);
                }
                break;
            case R.id.iv_user_header:
                // Only this case checks mData for null. The detail and copy cases dereference it
                // directly.
                if (mData == null) return;
                // Reuses the bundle variable declared in the row case above, which is in scope
                // across the whole switch.
                bundle = new Bundle();
                bundle.putString("bundle_key_user_id", mData.user_id);
                QsHelper.intent2Activity(UserHomeActivity.class, bundle);
                break;
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_book_list_history;
    }

}
