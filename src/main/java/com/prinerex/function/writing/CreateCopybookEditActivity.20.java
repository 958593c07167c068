package com.prinerex.function.writing;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.prinerex.R;
import com.prinerex.common.base.activity.BaseActivity;
import com.prinerex.common.download.MusicDaoHelper;
import com.prinerex.common.download.MusicDownloadManager;
import com.prinerex.common.download.callback.DefaultDownloadCallback;
import com.prinerex.common.download.model.DownloadState;
import com.prinerex.common.download.model.ModelMusic;
import com.prinerex.common.event.CommentEvents;
import com.prinerex.common.event.CreationEvents;
import com.prinerex.common.model.AppConfig;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.utils.MusicPlayerHelper;
import com.prinerex.creation.model.CreationSourceData;
import com.prinerex.local.modelxml.TemplateModel;
import com.prinerex.util.InitUtil;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class CreateCopybookEditActivity extends BaseActivity implements View.OnClickListener {
    private TemplateModel mModel;
    private String mMusicId;
    private TextView mTextMenuMusicName;
    private ArrayList<CreationSourceData.WordInfo> mFontBookSourceDataWords;
    private boolean mIsSelectedMusicBeforeDownloadOldMucic;
    private boolean saveDraftAlert;

    @Override
    public int layoutId() {
        return R.layout.activity_create_copybook;
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    /**
     * Empty or null ids mean no music ("0"); "-1" is the built-in track and any other id must
     * exist in the music database.
     */
    private void checkMusic(String musicId) {
        if (TextUtils.isEmpty(musicId)) {
            musicId = "0";
        }

        if ("0".equals(musicId)) {
            mTextMenuMusicName.setText("无");
            mMusicId = "0";
        } else {
            // The default track is swapped for "9" at most once: the version flag is committed as
            // 1 before anything else, and the swap waits until the network is up.
            boolean needToExchangeDefaultMusic = "-1".equals(musicId) && AppConfig.getInstance().defaultMusicVersion == 0 && QsHelper.isNetworkAvailable();
            if (needToExchangeDefaultMusic) {
                L.i(initTag(), "默认音乐：'高山流水' -> '江山清风游'");
                AppConfig.getInstance().defaultMusicVersion = 1;
                AppConfig.getInstance().commit();

                musicId = "9";
                UserConfig.getInstance().selectedMusicId = musicId;
                UserConfig.getInstance().commit();

                mTextMenuMusicName.setText("音乐加载中");
                mMusicId = musicId;
            }

            ModelMusic musicDb = MusicDaoHelper.getInstance().queryById(musicId);
            if (musicDb != null) {//音乐存在
                if (musicDb.getDownloadState() == DownloadState.DOWNLOAD_COMPLETE) {//音乐完整，下载成功
                    MusicPlayerHelper.getInstance().displayMusicFile(musicDb.getUnZipDir());
                    mTextMenuMusicName.setText(musicDb.getMusicName());
                    mMusicId = musicId;
                } else {//音乐不完整，重新下载
                    L.i(initTag(), "音乐文件丢失，触发重新下载....");
                    mTextMenuMusicName.setText("音乐加载中");
                    mMusicId = musicId;
                    requestDownloadMusic(musicId);
                }
            } else {//音乐不存在
                // The swapped-in default was never downloaded, so it is fetched now instead of
                // falling back to none.
                if (needToExchangeDefaultMusic) {
                    L.i(initTag(), "默认音乐丢失，重新下载....");
                    mTextMenuMusicName.setText("音乐加载中");
                    mMusicId = musicId;
                    requestDownloadMusic(musicId);
                } else if ("-1".equals(musicId)) {/*内置音乐*/
                    InitUtil.copyBuiltInMusic();
                    ModelMusic msc = MusicDaoHelper.getInstance().queryById(musicId);
                    if (msc != null) {
                        MusicPlayerHelper.getInstance().displayMusicFile(msc.getUnZipDir());
                        mTextMenuMusicName.setText(msc.getMusicName());
                        mMusicId = musicId;
                    } else {
                        mTextMenuMusicName.setText("无");
                        mMusicId = "0";
                    }
                } else {
                    mTextMenuMusicName.setText("无");
                    mMusicId = "0";
                }
            }
        }
    }

    private DefaultDownloadCallback downloadCallback;

    /**
     * mMusicId must already hold musicId before this is called, because each callback ignores any
     * tagId other than the current mMusicId. Progress from an earlier download is thus dropped
     * once the user picks other music.
     */
    private void requestDownloadMusic(final String musicId) {
        loading("音乐加载中", false);
        ModelMusic modelMusic = new ModelMusic();
        modelMusic.setMusicId(musicId);
        downloadCallback = new DefaultDownloadCallback() {

            @Override
            public void onDownloadComplete(String tagId) {
                if (tagId == null || !tagId.equals(mMusicId)) return;
                loadingClose();
            }

            @Override
            public void onDownloadFailed(String tagId, int code, String errorMsg) {
                // A failed download falls back to no music rather than keeping a track that cannot
                // play.
                if (tagId == null || !tagId.equals(mMusicId)) return;
                loadingClose();
                mTextMenuMusicName.setText("无");
                mMusicId = "0";
            }

            @Override
            public void onDownloading(String tagId, int progress) {
                if (tagId == null || !tagId.equals(mMusicId)) return;
                loading("加载中:" + progress + "/100", false);
            }
        };
        MusicDownloadManager.getInstance().addDownloadCallback(downloadCallback);
        MusicDownloadManager.getInstance().requestDownload(modelMusic);
    }

    @Subscribe
    public void onEvent(CommentEvents.MusicSelectedEvent event) {
        // After a manual pick, later download-complete events no longer replace the selection.
        mIsSelectedMusicBeforeDownloadOldMucic = true;
        saveDraftAlert = true;
        if ("0".equals(event.musicId)) {
            mTextMenuMusicName.setText("无");
            mMusicId = "0";
        } else {
            mMusicId = event.musicId;
            ModelMusic musicDb = MusicDaoHelper.getInstance().queryById(event.musicId);
            // If the id is not in the database yet, mMusicId changes but the label keeps its old
            // text.
            if (musicDb != null) {
                mTextMenuMusicName.setText(musicDb.getMusicName());
            }
        }
    }

    @Subscribe
    public void onEvent(CommentEvents.MusicDownloadEvent event) {
        L.i(initTag(), "onEvent...... music download complete, musicId:" + event.musicId);
        if (!mIsSelectedMusicBeforeDownloadOldMucic) {
            ModelMusic musicDb = MusicDaoHelper.getInstance().queryById(event.musicId);
            // Applies the download only if it is still the current selection.
            if (musicDb != null && event.musicId.equals(mMusicId)) {
                mMusicId = event.musicId;
                mTextMenuMusicName.setText(musicDb.getMusicName());
                MusicPlayerHelper.getInstance().displayMusicFile(musicDb.getUnZipDir());
            }
        }
    }

    @Subscribe
    public void onEvent(CreationEvents.WordSourceSelectedEvent event) {
        mFontBookSourceDataWords = event.words;
        updateWordsAfterSourceSelected();

        updateWritingTipPosition(true, true, false, false);

        // Picking an empty source does not trigger the save-draft prompt.
        if (event.words != null && event.words.size() > 0) {
            saveDraftAlert = true;
        }
    }

    /**
     * The aspect runs this on the main thread, so the view update is safe from whichever thread
     * delivered the event.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void updateWordsAfterSourceSelected() {
        showTopModel(mModel);
    }

    public interface OnCopyedFinish {
        void onFinish();
    }
}
