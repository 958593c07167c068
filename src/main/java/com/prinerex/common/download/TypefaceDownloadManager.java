/*
 * Eagerly created singleton that plugs font downloads into BaseDownloadHelper. validate checks and
 * completes a FontDownloadModel, getDownloadDao returns TypefaceDaoHelper, and createTask builds a
 * TypefaceDownloadTask. Validation fills in missing paths on the model it is given.
 */
package com.prinerex.common.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.prinerex.common.download.base.BaseDownloadDao;
import com.prinerex.common.download.base.BaseDownloadHelper;
import com.prinerex.common.download.base.DownloadTask;
import com.prinerex.common.download.model.FilePaths;
import com.prinerex.common.download.model.FontDownloadModel;
import com.prinerex.common.download.task.TypefaceDownloadTask;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.widget.toast.QsToast;

/**
 * desc: 字体下载相关管理类
 */
public class TypefaceDownloadManager extends BaseDownloadHelper<FontDownloadModel, String> {

    private static TypefaceDownloadManager INSTANCE = new TypefaceDownloadManager();

    public static TypefaceDownloadManager getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean validate(FontDownloadModel model) {
        return checkAndInitData(model);
    }

    @Nullable
    @Override
    protected BaseDownloadDao<FontDownloadModel, String> getDownloadDao() {
        return TypefaceDaoHelper.getInstance();
    }

    @NonNull
    @Override
    protected DownloadTask<FontDownloadModel, String> createTask(BaseDownloadHelper<FontDownloadModel, String> helper, BaseDownloadDao<FontDownloadModel, String> dao, FontDownloadModel model) {
        return new TypefaceDownloadTask(helper, dao, model);
    }

    /**
     * Checks run in order and stop at the first failure: first a null model, which is only logged,
     * then an empty download URL, then an empty font id or font name, each of which also shows a
     * toast. A model that passes all three gets an empty unzip parent dir set to
     * FilePaths.getTypefaceDir(fontId) and an empty zip path set to
     * FilePaths.getTypefaceZipPath(fontId). Paths that are already set are kept. For example, a
     * model with a URL and a name but no font id fails at the third check and never gets paths.
     */
    private boolean checkAndInitData(FontDownloadModel model) {
        if (model == null) {
            L.e(getLogTag(), "checkAndInitData  ModelTypeface is null...");
            return false;
        }

        if (TextUtils.isEmpty(model.getDownloadUrl())) {
            L.e(getLogTag(), "checkAndInitData  downloadUrl is empty...");
            QsToast.show("download url is empty");
            return false;
        }

        if (TextUtils.isEmpty(model.getFontId()) || TextUtils.isEmpty(model.getFontName())) {
            L.e(getLogTag(), "checkAndInitData  fontId or fontName is empty...");
            QsToast.show("font id or name is empty ！");
            return false;
        }

        if (TextUtils.isEmpty(model.getUnZipParentDir())) {
            model.setUnZipParentDir(FilePaths.getTypefaceDir(model.getFontId()));
        }
        if (TextUtils.isEmpty(model.getZipPath())) {
            model.setZipPath(FilePaths.getTypefaceZipPath(model.getFontId()));
        }
        return true;
    }
}
