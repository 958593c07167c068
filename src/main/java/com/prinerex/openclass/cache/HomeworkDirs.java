/*
 * Two cache directory paths under external storage and the current user's folder, built once when
 * the class is first initialized.
 */
package com.prinerex.openclass.cache;

import com.prinerex.common.utils.FileUtil;
import com.prinerex.old.DraftManager;

public class HomeworkDirs {
    public static String cachePath = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/HomeworkTempCache/";
    //最终临时使用的缓存目录
    public static String tempPath = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/HomeworkTemp/";
}
