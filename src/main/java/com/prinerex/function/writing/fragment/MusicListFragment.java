/*
 * Lists background music in a pull list whose pages come from MusicListPresenter, keyed by the
 * selected music id. Tapping an item's progress area plays it if it is built in or already
 * downloaded, and otherwise requests a download. Playing updates the checked flags, saves the
 * choice in UserConfig, posts MusicSelectedEvent and hands the unzipped folder to
 * MusicPlayerHelper. Each adapter item is registered with MusicDownloadManager as a download
 * callback, and onDestroyView removes every one of them.
 */
package com.prinerex.function.writing.fragment;

import android.os.Bundle;
import android.view.View;

import com.prinerex.R;
import com.prinerex.common.base.fragment.BasePullListFragment;
import com.prinerex.common.download.MusicDownloadManager;
import com.prinerex.common.download.callback.DownloadCallback;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.function.writing.adapter.MusicListAdapterItem;
import com.prinerex.function.writing.presenter.MusicListPresenter;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;
import com.garletix.qsbase.mvp.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

@Presenter(MusicListPresenter.class)
public class MusicListFragment extends BasePullListFragment<MusicListPresenter, ValueHolder<ModelMusic>> {
    /**
     * Holds every adapter item registered with MusicDownloadManager, so onDestroyView can
     * unregister all of them.
     */
    private ArrayList<DownloadCallback> observerList = new ArrayList<>();
    private String                      selectedId;

    @Override
    public QsListAdapterItem<ValueHolder<ModelMusic>> getListAdapterItem(int viewType) {
        // Each call creates a new item and registers it, so the list grows with every adapter item
        // created.
        MusicListAdapterItem item = new MusicListAdapterItem(this);
        MusicDownloadManager.getInstance().addDownloadCallback(item);
        observerList.add(item);
        return item;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_music_list;
    }

    @Override
    protected int onLoadTriggerCondition() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The saved id is the default. A "BK_MUSIC_ID" argument overrides it, and getString keeps
        // the saved id when the key is absent.
        selectedId = UserConfig.getInstance().selectedMusicId;
        if (bundle != null) {
            selectedId = bundle.getString("BK_MUSIC_ID", selectedId);
        }
        getPresenter().requestMusicListData(false, selectedId);
    }

    @Override
    public void onRefresh() {
        getPresenter().requestMusicListData(false, selectedId);
    }

    @Override
    public void onLoad() {
        // The first argument is false on a refresh and on the first load, and true when loading
        // more.
        getPresenter().requestMusicListData(true, selectedId);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (getActivity() != null) getActivity().onBackPressed();
                break;
            case R.id.vg_progress_container:
                // The view tag must hold the adapter position; taps whose position falls outside
                // the current data are ignored.
                int position = (int) v.getTag();
                List<ValueHolder<ModelMusic>> list = getData();
                if (position < 0 || position >= list.size()) return;
                ValueHolder<ModelMusic> item = list.get(position);
                String musicId = item.value.getMusicId();
                // Ids "0" and "-1" are played directly, without checking the download state.
                if ("0".equals(musicId) || "-1".equals(musicId)) {
                    displayMusic(item.value);
                } else {
                    if (item.value.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {
                        displayMusic(item.value);
                    } else {
                        // A request is only queued here; the item is not marked as checked until a
                        // later tap finds it downloaded.
                        MusicDownloadManager.getInstance().requestDownload(item.value);
                    }
                }
                // Setting the same list back redraws the rows with their new checked flags.
                setData(list);
                break;
        }
    }

    private void displayMusic(ModelMusic item) {
        final List<ValueHolder<ModelMusic>> list = getData();
        for (int i = 0; i < list.size(); i++) {
            ValueHolder<ModelMusic> it = list.get(i);
            // Every row whose id equals the chosen one is checked, and all others are cleared.
            it.isChecked = it.value.getMusicId().equals(item.getMusicId());
        }
        // UserConfig is committed only when the id actually changes, which avoids a write on
        // repeated taps.
        if (!item.getMusicId().equals(UserConfig.getInstance().selectedMusicId)) {
            UserConfig.getInstance().selectedMusicId = item.getMusicId();
            UserConfig.getInstance().commit();
        }
        selectedId = item.getMusicId();
        QsHelper.eventPost(new CommentEvents.MusicSelectedEvent(item.getMusicId()));
        MusicPlayerHelper.getInstance().displayMusicFile(item.getUnZipDir());
    }

    @Override
    public void onDestroyView() {
        L.i(initTag(), "onDestroyView.........removeGlobeDownloadObserver");
        // Unregisters every item added in getListAdapterItem before the view is torn down.
        for (DownloadCallback callback : observerList) {
            MusicDownloadManager.getInstance().removeDownloadCallback(callback);
        }
        super.onDestroyView();
    }
}
