/*
 * Keeps the per-user storage layout for writing drafts and practice records. User identity comes
 * from the UserConfig singleton, and getUserDirPath picks the folder under writing/ from the login
 * state; the draft methods build their paths beneath that folder. mergeNoUserDrafts moves the
 * anonymous folders into the signed-in user's folder. It also copies per-font position values and
 * per-character scores in AppConfig2 from the writing/nouser scope to the user and sets the
 * anonymous copies to zero. saveDraftAs and deleteDraft choose between the user's drafts folder
 * and StoragePaths.DRAFTS_DIR by whether the numeric user id is positive.
 */
package com.prinerex.old;

import com.prinerex.AppConfig2;
import com.prinerex.AppLog;
import com.prinerex.StoragePaths;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.local.settings.BrushConfig;
import com.prinerex.local.settings.ConfigFiles;
import com.prinerex.old.dao.FontCharacterInfo;
import com.prinerex.util.NumberFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DraftManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static DraftManager instance = new DraftManager();

    private DraftManager() {
    }

    public static DraftManager getInstance() {
        return instance;
    }

    public int getUserIdNumberOrZero() {
        // Callers in this class treat a result above zero as a signed-in account and zero or below
        // as the anonymous case.
        return DisplayUtils.parseInt(UserConfig.getInstance().getUserId());
    }

    /**
     * Unlike getUserIdNumberOrZero, this uses Integer.parseInt, which throws NumberFormatException on an
     * empty or non-numeric user id.
     */
    public int getUserIdNumber() {
        return Integer.parseInt(UserConfig.getInstance().getUserId());
    }

    public String getNikeName() {
        return UserConfig.getInstance().nikeName;
    }

    public String getAccountName() {
        return UserConfig.getInstance().accountName;
    }

    /**
     * The path is relative to the external storage root: a logged-in user with id 42 gets
     * writing/.user_id42, and anyone else gets writing/nouser. The branch uses UserConfig.isLogin,
     * which is a separate test from the numeric id checks used elsewhere in this class.
     */
    public String getUserDirPath() {
        if (UserConfig.getInstance().isLogin())
            return "writing/" + ".user_id" + UserConfig.getInstance().getUserId();
        else
            return "writing/" + "nouser";
    }

    public String getUserPhotoUrl() {
        return UserConfig.getInstance().userPhotoUrl;
    }

    public void setNikeName(String name) {
        UserConfig.getInstance().nikeName = name;
        // Calls commit right after the assignment so the new name goes through UserConfig's own
        // save.
        UserConfig.getInstance().commit();
    }

    /**
     * Moves anonymous records into the signed-in account and runs only when getUserIdNumberOrZero is above
     * zero. Every failure is caught and printed, so a merge can stop partway.
     */
    public void mergeNoUserDrafts() {
        if (getUserIdNumberOrZero() > 0) {
            try {
                File draftsDir = new File(StoragePaths.DRAFTS_DIR);
                File noUserParentFile = new File(FileUtil.getExternalStoragePath() + "/" + "writing/" + "nouser");
                // Anything in the shared drafts directory is moved under the user's drafts folder
                // first. A null from list() means the path is not a readable directory, so the
                // move is skipped.
                if (draftsDir.exists() && draftsDir.list() != null) {
                    AppLog.logError("", "合并草稿");
                    FileUtil.moveDirectory(draftsDir, new File(FileUtil.getExternalStoragePath() + "/" + getUserDirPath() + "/" + "drafts" + "/"));
                }
                File[] files = noUserParentFile.listFiles();
                // A null listing means the anonymous folder is missing or unreadable, so there is
                // nothing to merge and the method returns before any record work.
                if (files == null) {
                    AppLog.logError("", "没有本地临摹未完成的记录=");
                    return;
                }
                for (File file : files) {
                    // A drafts entry inside the anonymous folder is skipped entirely: no values
                    // are transferred and it is not moved.
                    if (file.getName().equals("drafts")) {
                        continue;
                    }
                    AppLog.logError("", "合并本地临摹未完成的记录=" + file.getName());
                    // These four names carry no per-font values, but temp_writing and -100 still
                    // reach the move step below.
                    if (file.getName().equals("temp_writing") || file.getName().equals("bgs") || file.getName().equals("templates") || file.getName().equals("-100")) {
                        // no scores to carry over for these directories
                    } else {
                        try {
                            // Every other entry name is used as the font id. Its position value
                            // under writing/nouser is copied to the current user and then set to 0
                            // in the anonymous scope.
                            String fontId = file.getName();
                            AppConfig2.getInstance().setUserIntValue(fontId, AppConfig2.getInstance().getPathValue("writing/nouser", fontId));
                            AppLog.logVerbose("", "将匿名临摹记录的字帖" + fontId + " 的定位 " + AppConfig2.getInstance().getPathValue("writing/nouser", fontId) + " 应用当当前账号，并将匿名账号的该字帖定位置为0");
                            AppConfig2.getInstance().setPathValue("writing/nouser", fontId, 0);
                            // Each PNG in the small subfolder marks a character whose score is
                            // carried over. A missing folder gives null, and both loops are then
                            // skipped.
                            File smallDir = new File(file.getAbsolutePath() + "/small");
                            File[] smallFiles = smallDir.listFiles();

                            File characterOrderIdsFile = new File(FontCharacterInfo.getFontOrderIdFilePath(fontId, "writing/nouser"));

                            // With an order-id file, character file names are looked up in it to
                            // get their index; without one, the names are read as 1-based numbers.
                            if (characterOrderIdsFile.exists()) {
                                HashMap<String, String> orderIdsMap = new HashMap<>();
                                ArrayList<String> fontOrderedIds = NumberFormatUtils.readLines(characterOrderIdsFile);
                                if (fontOrderedIds != null && fontOrderedIds.size() > 0)
                                    for (int i = 0; i < fontOrderedIds.size(); i++) {
                                        // Maps each id to its zero-based line position as a
                                        // string, so lines a, b, c give b -> "1". If an id appears
                                        // twice, the later line wins.
                                        orderIdsMap.put(fontOrderedIds.get(i), "" + i);
                                    }
                                if (smallFiles != null && smallFiles.length > 0)
                                    for (File smallFile : smallFiles) {
                                        try {
                                            // An image whose name is not in the map yields null,
                                            // so parseInt throws and the catch below skips only
                                            // that file.
                                            int idx = Integer.parseInt(orderIdsMap.get(smallFile.getName().replace(".png", "")));
                                            // The score is copied to the user at the same index
                                            // and then cleared to 0 in the anonymous scope, in
                                            // that order, so the value is read before it is reset.
                                            AppConfig2.getInstance().setUserIndexedValue(fontId, idx, AppConfig2.getInstance().getKeyIntValue("writing/nouser", fontId, idx));
                                            AppLog.logVerbose("", "将匿名临摹记录的字帖" + fontId + " 的字符 " + idx + "  的得分 " + AppConfig2.getInstance().getKeyIntValue("writing/nouser", fontId, idx) + " 应用当当前账号，并将匿名账号的该字得分位置为0");
                                            AppConfig2.getInstance().setKeyIntValue("writing/nouser", fontId, idx, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                            } else {
                                if (smallFiles != null && smallFiles.length > 0)
                                    for (File smallFile : smallFiles) {
                                        try {
                                            // Without an order file, 5.png becomes index 4. A
                                            // non-numeric name throws, and only that file is
                                            // skipped.
                                            int idx = Integer.parseInt(smallFile.getName().replace(".png", "")) - 1;
                                            AppConfig2.getInstance().setUserIndexedValue(fontId, idx, AppConfig2.getInstance().getKeyIntValue("writing/nouser", fontId, idx));
                                            AppLog.logVerbose("", "将匿名临摹记录的字帖" + fontId + " 的字符 " + idx + "  的得分 " + AppConfig2.getInstance().getKeyIntValue("writing/nouser", fontId, idx) + " 应用当当前账号，并将匿名账号的该字得分位置为0");
                                            AppConfig2.getInstance().setKeyIntValue("writing/nouser", fontId, idx, 0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // bgs and templates stay in the anonymous folder. Every other non-drafts entry
                    // is moved to the user's folder, including entries whose value transfer threw.
                    if (!file.getName().equals("bgs") && !file.getName().equals("templates"))
                        FileUtil.moveDirectory(file, new File(FileUtil.getExternalStoragePath() + "/" + getUserDirPath() + "/" + file.getName()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveDraftAs(String defName, String newName, BrushConfig config) throws Exception {
        String fileToSaveFromName;
        String fileToSaveToOldName;
        String fileToSaveToNewName;
        String fileToSaveFrom;
        String fileToSaveToOld;
        String fileToSaveToNew;
        // A positive user id puts the old and new draft paths under the user's drafts folder.
        // Otherwise, the names are appended directly to StoragePaths.DRAFTS_DIR without an added
        // separator.
        if (DraftManager.getInstance().getUserIdNumberOrZero() > 0) {
            fileToSaveFromName = "-100";
            fileToSaveFrom = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + fileToSaveFromName;
            fileToSaveToOldName = "drafts" + "/" + defName;
            fileToSaveToOld = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + fileToSaveToOldName;
            fileToSaveToNewName = "drafts" + "/" + newName;
            fileToSaveToNew = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + fileToSaveToNewName;
        } else {
            fileToSaveToOldName = "" + defName;
            fileToSaveToOld = StoragePaths.DRAFTS_DIR + fileToSaveToOldName;
            fileToSaveFromName = "-100";
            fileToSaveToNewName = "" + newName;
            fileToSaveToNew = StoragePaths.DRAFTS_DIR + fileToSaveToNewName;
            // In both branches the source is the -100 folder under getUserDirPath.
            fileToSaveFrom = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + fileToSaveFromName;
        }

        AppLog.logError("", "fileToSaveFrom=" + fileToSaveFrom);
        AppLog.logError("", "fileToSaveToOld=" + fileToSaveToOld);
        AppLog.logError("", "fileToSaveToNew=" + fileToSaveToNew);

        File file = new File(fileToSaveToOld);
        //如果当前已经存在于草稿箱中，那么我们要先将其删除
        if (file.exists()) {
            // Only the draft named defName is removed before the copy to newName. When the two
            // names match, the old contents are cleared before the new copy lands.
            FileUtil.deleteRecursively(file, true);
        }

        //将这个被另存为的书法文件拷贝到草稿箱
        FileUtil.copyDirectory(new File(fileToSaveFrom), new File(fileToSaveToNew));
        // The brush settings are written after the copy, so description.xml ends up inside the
        // copied small folder of the new draft.
        ConfigFiles.saveConfig(config, fileToSaveToNew + "/small/description.xml");
    }

    public void deleteDraft(String draftName) throws Exception {
        String s = "" + draftName;
        String path;
        if (DraftManager.getInstance().getUserIdNumberOrZero() > 0) {
            // Uses the same folder choice as saveDraftAs, so deletion targets wherever a draft
            // would be saved under the current login state.
            path = FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/" + "drafts" + "/" + s;

        } else {
            path = StoragePaths.DRAFTS_DIR + s;
        }
        AppLog.logError("", "删除草稿=" + path);
        FileUtil.deleteRecursively(new File(path), true);
    }
}
