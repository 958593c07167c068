/*
 * Renders one music row from a ValueHolder wrapping a ModelMusic, showing either a "using" label,
 * a "use" or "download" button, or a progress bar, and redraws that row when download callbacks
 * arrive for its entry. bindData stores the entry and position; until it runs, mData is null and
 * the click and download callbacks do nothing. Its view fields are filled by
 * MusicListAdapterItemBinder, and clicks are passed to the owning fragment with the row position
 * as the view tag.
 */
package com.prinerex.function.writing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinerex.R;
import com.prinerex.common.download.callback.DownloadCallback;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.model.ValueHolder;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.fragment.QsIFragment;

/**
 * Music list item that shows the use / download state of a music entry.
 */
public class MusicListAdapterItem extends QsListAdapterItem<ValueHolder<ModelMusic>> implements DownloadCallback {
    /**
     * Receives forwarded clicks; if it is null, clicks are dropped.
     */
    private final QsIFragment mFragment;
    /**
     * Last bound entry and its position; the download callbacks compare event ids against mData's
     * id.
     */
    private ModelMusic        mData;
    private int               mPosition;

    /**
     * Package-private so MusicListAdapterItemBinder can assign them directly.
     */
    TextView     tv_name;
    TextView     tv_button;
    TextView     tv_progress;
    ViewGroup    vg_progress;
    ProgressBar  pb_progress;

    public MusicListAdapterItem(QsIFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void bindData(ValueHolder<ModelMusic> data, int position, int total) {
        mData = data.value;
        mPosition = position;
        tv_name.setText(data.value.getMusicName());
        updateView(data);
    }

    /**
     * Checks run in priority order: a checked entry shows "using" whatever its download state,
     * then an entry whose id is "0" shows "use" without any download step, and only the rest fall
     * through to the download state.
     */
    private void updateView(ValueHolder<ModelMusic> data){
        if (data.isChecked) {
            tv_button.setVisibility(View.VISIBLE);
            vg_progress.setVisibility(View.GONE);
            tv_button.setTextColor(QsHelper.getColor(R.color.white));
            tv_button.setBackgroundResource(R.drawable.shape_rect_red_20radius);
            tv_button.setText(QsHelper.getString(R.string.using));
        } else if ("0".equals(data.value.getMusicId())) {
            tv_button.setVisibility(View.VISIBLE);
            vg_progress.setVisibility(View.GONE);
            tv_button.setTextColor(QsHelper.getColor(R.color.font_red));
            tv_button.setBackgroundResource(R.drawable.shape_rect_red_20radius_stroke);
            tv_button.setText(QsHelper.getString(R.string.use));
        } else {
            updateDownloadState(data.value.getDownloadState(), data.value.getDownloadProgress());
        }
    }

    /**
     * INIT and ERROR share the "download" button. In DOWNLOAD_ING the button is hidden and the
     * progress group shown, so progress 45 sets the bar to 45 and the text to "45%". A state not
     * listed leaves the views as they were.
     */
    private void updateDownloadState(DownloadState state, int progress) {
        switch (state) {
            case DOWNLOAD_INIT:
            case DOWNLOAD_ERROR:
                tv_button.setVisibility(View.VISIBLE);
                vg_progress.setVisibility(View.GONE);
                tv_button.setTextColor(QsHelper.getColor(R.color.font_red));
                tv_button.setBackgroundResource(R.drawable.shape_rect_red_20radius_stroke);
                tv_button.setText(QsHelper.getString(R.string.download));
                break;
            case DOWNLOAD_ING:
                tv_button.setVisibility(View.GONE);
                vg_progress.setVisibility(View.VISIBLE);
                pb_progress.setProgress(progress);
                tv_progress.setText(String.valueOf(progress + "%"));
                break;
            case DOWNLOAD_COMPLETE:
                tv_button.setVisibility(View.VISIBLE);
                vg_progress.setVisibility(View.GONE);
                tv_button.setTextColor(QsHelper.getColor(R.color.font_red));
                tv_button.setBackgroundResource(R.drawable.shape_rect_red_20radius_stroke);
                tv_button.setText(QsHelper.getString(R.string.use));
                break;
        }
    }

    /**
     * The view is tagged with the row index because the fragment's shared onViewClick has no other
     * way to tell which row was tapped.
     */
    @Override
    public void onViewClick(View v) {
        if(mData != null && mFragment != null){
            v.setTag(mPosition);
            mFragment.onViewClick(v);
        }
    }

    /**
     * Events for other music ids are ignored. The state drawn is read from mData, not from the
     * event, so the row only changes if the model was updated before the callback.
     */
    @Override
    public void onDownloadStart(String musicId) {
        if(mData != null){
            if(mData.getMusicId().equals(musicId)){
                updateDownloadState(mData.getDownloadState(),mData.getDownloadProgress());
            }
        }
    }

    /**
     * Progress comes from the event while the state comes from mData, so the bar moves only when
     * mData already reports DOWNLOAD_ING.
     */
    @Override
    public void onDownloading(String musicId, int progress) {
        if(mData != null){
            if(mData.getMusicId().equals(musicId)){
                updateDownloadState(mData.getDownloadState(),progress);
            }
        }
    }

    @Override
    public void onDownloadComplete(String musicId) {
        if(mData != null){
            if(mData.getMusicId().equals(musicId)){
                updateDownloadState(mData.getDownloadState(),mData.getDownloadProgress());
            }
        }
    }

    @Override
    public void onDownloadFailed(String musicId, int progress, String msg) {
        if(mData != null){
            if(mData.getMusicId().equals(musicId)){
                updateDownloadState(mData.getDownloadState(),progress);
            }
        }
    }

    /**
     * This layout must contain the ids that MusicListAdapterItemBinder looks up.
     */
    @Override
    public int getItemLayout() {
        return R.layout.item_music_list;
    }
}
