/*
 * Shows upgrade prompts. isChapterVersionValid rejects content whose required version is newer
 * than the installed app and opens a prompt. showNewVersionDialog shows a similar prompt on a
 * given activity. In both, pressing the positive button with id 10 opens SettingsOthersActivity
 * with auto_check_update set to the string "true".
 */
package com.prinerex.common.utils;

import android.os.Bundle;

import com.prinerex.common.dialog.CommonDialog;
import com.prinerex.common.dialog.SimpleClickListener;
import com.prinerex.function.settings.SettingsOthersActivity;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.util.AppVersionUtil;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsActivity;

public class UpgradeDialogHelper {

    /**
     * Returns false for null, and also when the chapter's version exceeds the app's version code.
     * For example, version 12 on app version 11 shows the dialog and returns false, while equal
     * versions pass.
     */
    public static boolean isChapterVersionValid(CopyData modelChapter) {
        if (modelChapter == null) return false;
        if (modelChapter.version > AppVersionUtil.getVersionCode(QsHelper.getApplication())) {
            showUpgradeDialog();
            return false;
        }
        return true;
    }

    private static void showUpgradeDialog() {
        // Shown without an activity argument, unlike showNewVersionDialog.
        CommonDialog.createBuilder()
                .setTitle("提示")
                .setMessage("该关卡需升级到最新版本")
                .setPositiveButton(10, "好的")
                .setItemClickListener(new SimpleClickListener() {
                    @Override public void onItemClick(int clickId) {
                        // Only id 10, the positive button, navigates; any other click id does
                        // nothing here.
                        switch (clickId) {
                            case 10:
                                Bundle bundle = new Bundle();
                                bundle.putString("auto_check_update", "true");
                                QsHelper.intent2Activity(SettingsOthersActivity.class, bundle);
                                break;
                        }
                    }
                }).show();
    }

    public static void showNewVersionDialog(QsActivity activity) {
        CommonDialog.createBuilder()
                .setTitle("提示")
                .setMessage("检查到有新徽章，需要升级")
                .setPositiveButton(10, "好的")
                .setItemClickListener(new SimpleClickListener() {
                    @Override public void onItemClick(int clickId) {
                        switch (clickId) {
                            case 10:
                                Bundle bundle = new Bundle();
                                bundle.putString("auto_check_update", "true");
                                QsHelper.intent2Activity(SettingsOthersActivity.class, bundle);
                                break;
                        }
                    }
                }).show(activity);
    }
}
