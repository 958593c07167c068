/*
 * Binds one row of a drafts list. It shows the draft's cover image from external storage and how
 * long ago the draft was created. A long press reveals a delete panel, and touch events go to a
 * SimpleAdapterItemListener so the host learns when a row is touched or its panel is left open. A
 * click on the delete text hands the row position to a SimpleClickListener, and a click on the row
 * opens the copybook editor for that draft. BookDraftsListItemViewBinder must fill the view fields
 * before bindData uses them.
 */
package com.prinerex.history.adapter;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.bean.DraftsInfo;
import com.prinerex.common.dialog.SimpleAdapterItemListener;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.function.writing.CreateCopybookEditActivity;
import com.prinerex.function.writing.FontUploadActivity;
import com.prinerex.old.DraftManager;
import com.prinerex.util.DateUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import java.io.File;

public class BookDraftsListAdapterItem extends QsListAdapterItem<DraftsInfo> {

    ImageView iv_book;
    TextView tv_book;
    TextView tv_time;
    TextView tv_delete;
    RelativeLayout vg_item;
    RelativeLayout lv_delete;
    /**
     * May be null, because the delete click checks it first.
     */
    private final SimpleClickListener simpleListener;
    /**
     * Dereferenced with no null check in both touch handling and clicks, so it must be non-null.
     */
    private final SimpleAdapterItemListener simpleAdapterItemListener;
    /**
     * Replaced on every bindData. onViewClick reads these, so a click acts on the most recently
     * bound draft and position.
     */
    private DraftsInfo mData;
    private int position;

    private int mType;

    public BookDraftsListAdapterItem(SimpleClickListener simpleClickListener,
                                     SimpleAdapterItemListener simpleAdapterItemListener) {
        // The two-argument form passes type 0.
        this(simpleClickListener, simpleAdapterItemListener, 0);
    }


    public BookDraftsListAdapterItem(SimpleClickListener simpleClickListener, SimpleAdapterItemListener
            simpleAdapterItemListener, int type) {
        this.simpleListener = simpleClickListener;
        this.simpleAdapterItemListener = simpleAdapterItemListener;
        this.mType = type;
    }


    @Override
    public void bindData(DraftsInfo info, int position, int itemCount) {
        mData = info;
        this.position = position;
        // The cover path is built from the storage root, the user directory, "/drafts/", the
        // draft's folder name and "/show.jpg". For a folder named abc the path ends in
        // /drafts/abc/show.jpg. The image is drawn with rounded corners of radius 20.
        QsHelper.getImageHelper().createRequest()
                .roundedCorners(20)
                .load(new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath()
                        + "/drafts/" + mData.draftFileName + "/show.jpg"))
                .into(iv_book);


        // Shows the time elapsed since createTimeLong, not the absolute time.
        tv_time.setText(DateUtils.getTimeAgo(mData.createTimeLong));
        // Listeners are set again on every bind because row views are reused. A long press fades
        // the delete panel in from alpha 0.1 to 1.0 over 150 ms. Returning true consumes the
        // press, so no click follows it.
        vg_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
                animation.setDuration(150);
                lv_delete.setVisibility(View.VISIBLE);
                lv_delete.startAnimation(animation);
                L.e("test", "item show");
                return true;
            }
        });
        // ACTION_DOWN reports a touch to the host. On ACTION_UP or ACTION_CANCEL the delete panel
        // is passed to onItemOpened, but only while that panel is visible, for example just after
        // a long press.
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
                // Returning false leaves the touch unconsumed, so the row's click and long-click
                // detection still work.
                return false;
            }
        });
    }

    @Override
    public void onViewClick(View v) {
        // Every click first notifies the host of a touch, including clicks on the delete panel,
        // which has no case below.
        simpleAdapterItemListener.onItemTouchedDown();
        switch (v.getId()) {
            case R.id.tv_delete:
                if (simpleListener != null) {
                    simpleListener.onItemClick(position);
                }
                break;
            case R.id.vg_item:
                try {
                    // Both static ids are reset to -1 before the editor opens.
                    FontUploadActivity.mEventTakepartId = -1;
                    FontUploadActivity.mBookgroupTakepartId = -1;
                    Bundle bundle = new Bundle();
                    bundle.putInt(CreateCopybookEditActivity.TAG_TYPE, CreateCopybookEditActivity.EDIT);
                    // The draft name sent is createTimeLong turned into text, not draftFileName.
                    // For example, a value of 12345 is sent as "12345".
                    bundle.putString(CreateCopybookEditActivity.TAG_DRAFT_NAME, mData.createTimeLong + "");
                    QsHelper.intent2Activity(CreateCopybookEditActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    QsToast.show(R.string.persional_draft_broken);
                }
                break;
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_book_list_drafts;
    }

}
