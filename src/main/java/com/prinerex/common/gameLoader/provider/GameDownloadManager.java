/*
 * Supplies the shared download pipeline with its game-specific parts: one shared manager instance,
 * the GameDownloadStore singleton for persistence, a GameUnzipTask per model, and a validation
 * step that rejects models without id or URL and otherwise fills in their zip and unzip paths from
 * the id.
 */
package com.prinerex.common.gameLoader.provider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.prinerex.common.download.base.BaseDownloadDao;
import com.prinerex.common.download.base.BaseDownloadHelper;
import com.prinerex.common.download.base.DownloadTask;
import com.prinerex.common.download.model.FilePaths;
import com.prinerex.common.gameLoader.GameType;

public class GameDownloadManager extends BaseDownloadHelper<GameDownloadModel, String> {
    private static volatile GameDownloadManager instance = null;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two racing threads from each
     * creating one.
     */
    public static GameDownloadManager getInstance() {
        if (instance == null) {
            synchronized (GameDownloadManager.class) {
                if (instance == null) {
                    instance = new GameDownloadManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    @Override
    protected BaseDownloadDao<GameDownloadModel, String> getDownloadDao() {
        return GameDownloadStore.getInstance();
    }

    @NonNull
    @Override
    protected DownloadTask createTask(BaseDownloadHelper<GameDownloadModel, String> baseDownloadHelper, BaseDownloadDao<GameDownloadModel, String> baseDownloadDao, GameDownloadModel downloadModel) {
        return new GameUnzipTask(baseDownloadHelper, baseDownloadDao, downloadModel);
    }

    @Override
    protected boolean validate(GameDownloadModel downloadModel) {
        if (TextUtils.isEmpty(downloadModel.getId()) || TextUtils.isEmpty(downloadModel.getDownloadUrl())) {
            // The failure is reported under the model's id together with its current progress, and
            // no paths are set.
            notifyDownloadFailed(downloadModel.getId(), downloadModel.getDownloadProgress(), "id或下载链接为空");
            return false;
        } else {
            // Both paths are derived from the id with GameType.LEVEL_GAME whatever the model's own
            // gameType is, and they replace any paths the model already held.
            downloadModel.setZipPath(FilePaths.getGameTaskZipPath(downloadModel.getId(), GameType.LEVEL_GAME));
            downloadModel.setUnzipParentDir(FilePaths.getGameTasksDir(downloadModel.getId(), GameType.LEVEL_GAME));
            return true;
        }
    }
}
