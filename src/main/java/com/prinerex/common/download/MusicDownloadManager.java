/*
 * Lazily created singleton that plugs music downloads into BaseDownloadHelper. validate checks and
 * completes a ModelMusic, getDownloadDao returns MusicDaoHelper, and createTask builds a
 * MusicDownloadTask from the given helper, DAO and model. Validation changes the model it is given
 * by filling in missing paths.
 */
package com.prinerex.common.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.prinerex.common.download.base.BaseDownloadDao;
import com.prinerex.common.download.base.BaseDownloadHelper;
import com.prinerex.common.download.base.DownloadTask;
import com.prinerex.common.download.model.FilePaths;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.download.task.MusicDownloadTask;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.widget.toast.QsToast;

public class MusicDownloadManager extends BaseDownloadHelper<ModelMusic, String> {

    /**
     * Marked volatile so that the double-checked locking in getInstance never lets another thread
     * see a half-constructed instance.
     */
    private static volatile MusicDownloadManager INSTANCE;

    public static MusicDownloadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MusicDownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MusicDownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected boolean validate(ModelMusic model) {
        return checkAndInitData(model);
    }

    @Nullable
    @Override
    protected BaseDownloadDao<ModelMusic, String> getDownloadDao() {
        return MusicDaoHelper.getInstance();
    }

    @NonNull
    @Override
    protected DownloadTask createTask(BaseDownloadHelper<ModelMusic, String> helper, BaseDownloadDao<ModelMusic, String> dao, ModelMusic model) {
        return new MusicDownloadTask(helper, dao, model);
    }

    /**
     * Returns false for a null model, or for an empty music id, which also shows a toast.
     * Otherwise it fills an empty cover URL with FilePaths.getMusicDir and an empty zip path with
     * FilePaths.getMusicZipPath, both keyed by the music id, and returns true. Values that are
     * already set are kept. For example, for id "abc" with no zip path, the zip path becomes
     * getMusicZipPath("abc").
     */
    private boolean checkAndInitData(ModelMusic model) {
        if (model == null) {
            L.e(getLogTag(), "checkAndInitData  ModelTypeface is null...");
            return false;
        }

        if (TextUtils.isEmpty(model.getMusicId())) {
            L.e(getLogTag(), "checkAndInitData  musicId is empty...");
            QsToast.show("music id is empty ！");
            return false;
        }

        if (TextUtils.isEmpty(model.getCoverUrl())) {
            model.setCoverUrl(FilePaths.getMusicDir(model.getMusicId()));
        }
        if (TextUtils.isEmpty(model.getZipPath())) {
            model.setZipPath(FilePaths.getMusicZipPath(model.getMusicId()));
        }
        return true;
    }
}
