/*
 * Drives the activity's startup once the local copybook templates have loaded. It stores the
 * template groups, then on the UI thread loads the background libraries, stores them and
 * initialises background and template data. If no template initialises, it copies the templates
 * again, starts a new async template load and retries once. When templates are available it
 * prepares the creating path and calls initViews(false). Every failure path sets
 * isStopedByUserHand, finishes the activity and shows a toast.
 */
package com.prinerex.function.writing;

import com.prinerex.AppLog;
import com.prinerex.R;
import com.prinerex.local.fontbg.LocalBgLibrary;
import com.prinerex.local.fontbg.LogicLocalFontBg;
import com.prinerex.local.modelxml.LogicLocalModel;
import com.prinerex.local.modelxml.TemplateGroup;
import com.prinerex.view.ToastUtil;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.ArrayList;

class CreateCopybookEditLoadListener implements LogicLocalModel.LogicLocalModelListener{
    /**
     * The activity whose fields and methods every callback below reads and writes. This listener
     * holds no other state.
     */
    final CreateCopybookEditActivity activity;

    CreateCopybookEditLoadListener(CreateCopybookEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocalModelGetFinished(ArrayList<TemplateGroup> resultList) {
        // Assigned on the calling thread before the switch to the UI thread, so the later
        // initModelsData call sees this list.
        activity.mModelGroups = resultList;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Background libraries are requested only after templates arrive, so both lists
                // are set by the time the inner UI runnable runs.
                LogicLocalFontBg.loadBgLibraries(true, new LogicLocalFontBg.LogicLocalFontBgListener() {
                    @Override
                    public void onBgGetFinished(ArrayList<LocalBgLibrary> resultList) {
                        activity.mFontBgGroups = resultList;

                        // Posted to the UI thread because the block below closes the loading
                        // indicator and builds views.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.loadingClose();
                                // 初始化字帖背景数据
                                activity.initBgData();

                                // A false result means no usable template. The activity reopens
                                // its loading indicator, and the retry runnable closes it again.
                                if (!activity.initModelsData()) {
                                    L.e(activity.initTag(), "没有任何字帖模板 重新拷贝！");
                                    activity.loading();
                                    activity.tryCopyModelTemplates(new CreateCopybookEditActivity.OnCopyedFinish() {
                                        @Override
                                        public void onFinish() {
                                            // 重新初始化本地字帖
                                            LogicLocalModel.loadLocalModelsAsync(false, new LogicLocalModel.LogicLocalModelListener() {
                                                // This callback only replaces mModelGroups and
                                                // triggers no UI work itself.
                                                @Override
                                                public void onLocalModelGetFinished(ArrayList<TemplateGroup> resultList) {
                                                    activity.mModelGroups = resultList;
                                                }
                                            });

                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.loadingClose();
                                                    try {
                                                        // A second failure after re-copying ends the screen
                                                        // with a no-create message instead of retrying, so
                                                        // the retry cannot loop.
                                                        if (!activity.initModelsData()) {
                                                            // 重新拷贝后仍没有字帖模板
                                                            activity.isStopedByUserHand = true;
                                                            // On every exit path here, isStopedByUserHand is set
                                                            // before finish, so it is already true when finish
                                                            // runs.
                                                            activity.finish();
                                                            ToastUtil.showToast(R.string.str_writing_no_create);
                                                            return;
                                                        }
                                                        activity.initCreatingPath();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        activity.isStopedByUserHand = true;
                                                        activity.finish();
                                                        QsToast.show(R.string.str_writing_cannot_create);
                                                        return;
                                                    }
                                                    AppLog.logError("", "initViews 1");
                                                    activity.initViews(false);
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    try {
                                        // Any exception from initCreatingPath ends the screen the
                                        // same way as in the retry branch. initViews runs only
                                        // after initCreatingPath returns normally.
                                        activity.initCreatingPath();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        activity.isStopedByUserHand = true;
                                        activity.finish();
                                        QsToast.show(R.string.str_writing_cannot_create);
                                        return;
                                    }
                                    AppLog.logError("", "initViews 2");
                                    activity.initViews(false);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
