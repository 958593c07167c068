/*
 * Builds two directory paths inside the current user's folder on external storage. Both are
 * computed once, when the class is first loaded.
 */
package com.prinerex.moment.cache;

import com.prinerex.common.utils.FileUtil;
import com.prinerex.old.DraftManager;

public class MomentCachePaths {
    public static String tempDir = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/MomentTemp/";
    public static String cacheDir = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/MomentTempCache/";
}
