/*
 * Loads the music list page by page over HTTP and merges the server entries with locally stored
 * music records before handing them to the fragment. A first load sends no cursor, prepends a
 * "none" entry and the built-in track, and replaces the view's data. A load-more sends the saved
 * cursor and appends. getBeautyData reuses holders the view already has, so entries keep their
 * local state. setLastId records the last item of each page as the cursor for the next request.
 */
package com.prinerex.function.writing.presenter;

import android.os.SystemClock;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.http.BookDetailHttp;
import com.prinerex.common.http.model.req.ModelFontBookDynamicReq;
import com.prinerex.common.http.model.resp.ModelMusicList;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.function.writing.fragment.MusicListFragment;
import com.prinerex.util.InitUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.ArrayList;
import java.util.List;

public class MusicListPresenter extends FontWriterPresenter<MusicListFragment> {
    /**
     * Paging cursor: the music_id and date of the last item in the latest successful page. Both
     * stay null until a page arrives.
     */
    private String lastId;
    private String lastDate;

    @ThreadPoint(ThreadType.HTTP)
    public void requestMusicListData(boolean isLoadingMore, String selectedId) {
        // Only a fresh load waits 150 ms on the HTTP thread; load-more requests go out
        // immediately.
        if (!isLoadingMore) SystemClock.sleep(150);

        BookDetailHttp http = createHttpRequest(BookDetailHttp.class);
        ModelFontBookDynamicReq req = new ModelFontBookDynamicReq();

        ModelMusicList response;
        if (isLoadingMore) {
            req.last_id = lastId;
            req.last_date = lastDate;
            response = http.requestMusicList(req);
            if (isSuccess(response)) {
                getView().addData(getBeautyData(response.info, selectedId));
                paging(response.info);
                setLastId(response.info);
            }
        } else {
            req.last_id = null;
            req.last_date = null;
            response = http.requestMusicList(req);
            if (isSuccess(response)) {
                // The cursor is taken before the defaults are inserted. For an empty page, this
                // keeps the cursor from becoming the "none" entry or the built-in track.
                setLastId(response.info);
                addDefaultMusic(response.info);
                getView().setData(getBeautyData(response.info, selectedId));
                paging(response.info);
            }
        }
    }

    private void addDefaultMusic(List<ModelMusicList.ModelMusicInfo> data) {
        // 手动拼接无音乐
        ModelMusicList.ModelMusicInfo none = new ModelMusicList.ModelMusicInfo();
        // The id "0" marks the no-music choice, and index 0 places it first.
        none.music_id = "0";
        none.music_name = "无";
        data.add(0, none);

        // 手动拼接内置音乐
        ModelMusic music = MusicDaoHelper.getInstance().queryById("-1");
        // A missing or incomplete record triggers a fresh copy. The row is added only if a record
        // existed at query time, so a first copy appears on a later load.
        if(music == null || music.getDownloadState() != DownloadState.DOWNLOAD_COMPLETE) {
            InitUtil.copyBuiltInMusic();
        }
        if(music != null) {
            ModelMusicList.ModelMusicInfo builtin = new ModelMusicList.ModelMusicInfo();
            builtin.music_id = music.getMusicId();
            builtin.music_name = music.getMusicName();
            data.add(1, builtin);
        }
    }

    private List<ValueHolder<ModelMusic>> getBeautyData(List<ModelMusicList.ModelMusicInfo> data, String selectedId) {
        if (data == null || data.isEmpty()) return null;
        // Local records are appended to the list returned by getData. On the first call each gets
        // its checked flag from selectedId. Later calls skip ids already present, so no duplicates
        // are added.
        List<ValueHolder<ModelMusic>> oldData = getView().getData();
        List<ModelMusic> dbData = MusicDaoHelper.getInstance().loadAll();
        if (oldData.isEmpty()) {
            for (ModelMusic temp : dbData) {
                ValueHolder<ModelMusic> holder = new ValueHolder<>(temp);
                holder.isChecked = temp.getMusicId().equals(selectedId);
                oldData.add(holder);
            }
        } else {
            label:
            for (ModelMusic temp : dbData) {
                ValueHolder<ModelMusic> holder = new ValueHolder<>(temp);
                holder.isChecked = temp.getMusicId().equals(selectedId);
                for (ValueHolder<ModelMusic> target : oldData) {
                    if ((target.value).getMusicId().equals(temp.getMusicId())) {
                        continue label;
                    }
                }
                oldData.add(holder);
            }
        }

        ArrayList<ValueHolder<ModelMusic>> beautyData = new ArrayList<>();
        // The result follows server order. Each entry reuses a holder with the same id if one
        // exists, or else becomes a new bare record with only its id and name. Local-only records
        // absent from this page are not returned.
        label:
        for (ModelMusicList.ModelMusicInfo info : data) {
            if (!oldData.isEmpty()) {
                for (ValueHolder<ModelMusic> holder : oldData) {
                    if ((holder.value).getMusicId().equals(info.music_id)) {
                        beautyData.add(holder);
                        continue label;
                    }
                }
            }
            ModelMusic music = new ModelMusic();
            music.setMusicId(info.music_id);
            music.setMusicName(info.music_name);
            ValueHolder<ModelMusic> beautyHolder = new ValueHolder<>(music);
            // The server id may be null, so the comparison is made from that side.
            beautyHolder.isChecked = info.music_id != null && info.music_id.equals(selectedId);
            beautyData.add(beautyHolder);
        }
        return beautyData;
    }

    private void setLastId(List<ModelMusicList.ModelMusicInfo> data) {
        // An empty or null page leaves the cursor unchanged, so the next load-more repeats the
        // same cursor.
        if (data == null || data.isEmpty()) return;
        ModelMusicList.ModelMusicInfo info = data.get(data.size() - 1);
        if (info != null) {
            lastId = info.music_id;
            lastDate = info.date;
        }
    }
}
