/*
 * Loads and parses the copybook package for one level and reports the outcome to GameLaunchTracker
 * under levelId. If the download store already holds a ready resource, it is parsed at once.
 * Otherwise the level info is fetched over HTTP, the zip is downloaded through
 * GameDownloadManager, and parsing runs on a worker thread once the download completes. Progress
 * goes to 5, then 10, then climbs by at most 85 more during the download, and ends at 100 on
 * success. Parsing builds a CopyData from point.cfg.gz, template.xml and the standard image
 * folder, and a CopyTransformData from music.cfg.gz; with localOnly set, parsing is skipped and
 * null results are posted.
 */
package com.prinerex.common.gameLoader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.prinerex.common.download.callback.DefaultDownloadCallback;
import com.prinerex.common.gameLoader.provider.GameDownloadManager;
import com.prinerex.common.gameLoader.provider.GameDownloadModel;
import com.prinerex.common.gameLoader.provider.GameDownloadStore;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelChildTaskInfo;
import com.prinerex.common.http.model.resp.ModelGameChallengeConfig;
import com.prinerex.common.http.model.resp.ModelGameChallengeIntro;
import com.prinerex.common.http.model.resp.ModelGameChallengeMode;
import com.prinerex.common.model.UserChallengeConfig;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.common.utils.UpgradeDialogHelper;
import com.prinerex.common.widget.copyTransform.CopyTransformData;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.function.writing.model.CopyMusicTransformData;
import com.prinerex.function.writing.model.WritingConstants;
import com.prinerex.local.template.Template;
import com.prinerex.local.template.TemplateFile;
import com.prinerex.util.ConfigDecoder;
import com.prinerex.util.FileUtil;
import com.prinerex.util.FontJsonUtils;
import com.prinerex.view.bean.StoragePoint;
import com.google.gson.Gson;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * desc : 字帖下载、解析
 */
class BookLoaderTask implements Runnable {
    /**
     * Key used for the store lookup, the HTTP request and every tracker notification.
     */
    private final String levelId;
    private final GameType gameType;
    /**
     * When true, processLocalBook reports success with null data and reads none of the unpacked
     * files.
     */
    private final boolean localOnly;
    /**
     * Kept as a float so that fractional download steps add up; it is truncated to an int whenever
     * it is posted or read.
     */
    private float         progress;
    /**
     * Set once at construction; used only to build the elapsed-time text in log lines.
     */
    private long          startTime;

    BookLoaderTask(String levelId, GameType gameType, boolean localOnly) {
        this.levelId = levelId;
        this.gameType = gameType;
        this.localOnly = localOnly;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        if (L.isEnable()) L.i("LoaderExecutor", "--------------------start (id:" + levelId + ")----------------------");

        // A null result and a record whose resource is not ready both take the network path below.
        GameDownloadModel book = GameDownloadStore.getInstance().queryById(levelId);

        if (book != null && book.isResourceReady()) {
            if (L.isEnable()) L.i("LoaderExecutor", "book is exists.........time gone:" + getElapsedTime());
            // No download is needed here, so progress jumps straight to 95 before parsing.
            progress = 95;
            postProgress();

            processLocalBook(book);
            // Child task info is still requested on the HTTP thread, but its result and any
            // exception are dropped, so loading a local book never depends on that request.
            QsHelper.executeInHttpThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        requestChildTaskInfo();
                    } catch (Exception ignored) {
                    }
                }
            });
        } else {
            progress = 5;
            postProgress();
            if (L.isEnable()) L.i("LoaderExecutor", "book not is exists.........time gone:" + getElapsedTime());

            // On this path the request must succeed before anything else happens; a failure is
            // posted and the run ends with no download started.
            ModelChildTaskInfo modelChildTaskInfo;
            try {
                modelChildTaskInfo = requestChildTaskInfo();
            } catch (Exception e) {
                postFailed(e.getMessage());
                return;
            }
            if (L.isEnable())
                L.i("LoaderExecutor", "request book info from network success.........time gone:" + getElapsedTime());
            progress = 10;
            postProgress();

            try {
                // info is non-null here because requestChildTaskInfo only returns responses that
                // have info and a non-empty zip URL.
                startDownload(modelChildTaskInfo.info);
            } catch (Exception e) {
                postFailed(e.getMessage());
            }
        }
    }

    /**
     * post progress
     */
    private void postProgress() {
        // Fractions are dropped, so a progress of 37.8 is reported as 37.
        GameLaunchTracker.notifyProgress(levelId, (int) progress);
    }

    /**
     * post result :success
     *
     * @param copyData          虚拟毛笔带时间
     * @param transformModeData 书法变换带时间
     */
    private void postResult(CopyData copyData, CopyTransformData transformModeData) {
        GameLaunchTracker.notifySuccess(levelId, copyData, transformModeData);
    }

    /**
     * post result :failed
     *
     * @param message result describe
     */
    private void postFailed(String message) {
        if (L.isEnable()) L.e("LoaderExecutor", "postFailed.........levelId:" + levelId + ", message:" + message);
        GameLaunchTracker.notifyFailed(levelId, message);
    }

    /**
     * start download book zip
     *
     * @param info book info
     */
    private void startDownload(final ModelChildTaskInfo.ChildTaskInfo info) {
        if (L.isEnable()) L.i("LoaderExecutor", "startDownloadBook.......url:" + info.level_zip_url);

        final GameDownloadModel model = new GameDownloadModel();
        model.setLevelIdValue(levelId);
        model.musicId = info.music_id;
        model.setGameType(gameType);
        model.setDownloadUrl(info.level_zip_url);
        model.setName(info.level_name);
        // The version code is fixed at 0 for packages fetched on this path.
        model.setVersionCode(0L);
        // The callback is registered before requestDownload so that no early events are missed,
        // and it removes itself on both completion and failure.
        GameDownloadManager.getInstance().addDownloadCallback(new DefaultDownloadCallback() {
            float lastProgress;
            float remaining = 85;

            @Override
            public void onDownloading(String taskId, int percent) {
                // Maps the download percent onto an 85-point span and adds only the growth since
                // the last post. For example, percent 40 gives 34; if lastProgress was 32.5, off
                // is 1.5, so progress rises by 1.5. Changes of 1 point or less are held back until
                // they add up, which limits how often the tracker is notified.
                float decimal = percent * 85 / 100.0f;
                float off = decimal - lastProgress;
                if (off > 1) {
                    lastProgress = decimal;
                    remaining -= off;
                    progress += off;
                    postProgress();
                }
            }

            @Override
            public void onDownloadComplete(String taskId) {
                if (L.isEnable())
                    L.i("LoaderExecutor", "book download complete, id:" + levelId + ", time gone:" + getElapsedTime());
                GameDownloadManager.getInstance().removeDownloadCallback(this);
                // Parsing is moved off the thread that runs the download callback and onto the
                // shared work pool.
                QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                    @Override
                    public void run() {
                        processLocalBook(model);
                    }
                });
            }

            @Override
            public void onDownloadFailed(String taskId, int percent, String message) {
                if (L.isEnable())
                    L.e("LoaderExecutor", "book download failed, id:" + levelId + ", time gone:" + getElapsedTime());
                GameDownloadManager.getInstance().removeDownloadCallback(this);
                postFailed("字帖包下载失败");
            }
        });
        GameDownloadManager.getInstance().requestDownload(model);
    }

    /**
     * process loaded book
     *
     * @param book local book
     */
    private void processLocalBook(GameDownloadModel book) {
        // Each failure below posts its message and returns, so at most one outcome is reported per
        // load.
        if (!localOnly) {
            CopyData copyData = null;
            try {
                copyData = buildCopyData(book);
            } catch (Exception e) {
                postFailed(e.getMessage());
                e.printStackTrace();
                return;
            }

            // Rejects a package whose parsed CopyData is not accepted by the version check, before
            // any transform data is built.
            if (!UpgradeDialogHelper.isChapterVersionValid(copyData)) {
                postFailed("当前app版本太低");
                return;
            }

            CopyTransformData transformModeData = null;
            try {
                transformModeData = buildTransformData(book);
            } catch (Exception e) {
                postFailed(e.getMessage());
                e.printStackTrace();
                return;
            }

            // Progress is set to 100 only after both objects have been built, just before the
            // success result is posted.
            progress = 100;
            postProgress();
            postResult(copyData, transformModeData);
        } else {
            progress = 100;
            postProgress();
            postResult(null, null);
        }
        if (L.isEnable())
            L.i("LoaderExecutor", "----------------------complete (id:" + levelId + ")------------------------time gone:" + getElapsedTime());
    }

    /**
     * build CopyTransformData for copy and transform
     *
     * @param book book
     * @return CopyTransformData
     */
    private CopyTransformData buildTransformData(GameDownloadModel book) throws Exception {
        boolean isLevelGame = book.getGameType() == GameType.LEVEL_GAME;

        String unzipParentDir = book.getUnzipParentDir();
        String musicPath = unzipParentDir + "/music.cfg.gz";
        String standardDir = unzipParentDir + "/standard";
        String bihuaDir = unzipParentDir + "/localinfo/bihua";
        String contourDir = unzipParentDir + "/contour";

        CopyTransformData transformData = new CopyTransformData();

        CopyMusicTransformData data = FontJsonUtils.loadMusicData(musicPath);
        if (data == null) throw new Exception("music config file not exists, path:" + musicPath);

        transformData.timeComeOutEarly = data.lineEarlyTime;
        transformData.musicBPM = data.bpm;

        //60s毫秒数/bpm = 每拍毫秒数
        transformData.markDuration = 60000 / data.bpm;

        // This is only the starting value. Each word in the loop below overwrites it, so when
        // characters is not empty the last word's end time wins.
        transformData.challengeTimeMillis = data.allTime;


        transformData.wordList = new ArrayList<>();
        if (isLevelGame) {
            transformData.status = 1;
        }
        for (CopyMusicTransformData.ModelWord word : data.characters) {
            CopyTransformData.ModelWord tWord = new CopyTransformData.ModelWord();
            tWord.startTime = word.start;
            tWord.endTime = word.end;
            transformData.challengeTimeMillis = word.end;

            tWord.copyIndex = word.index;
            tWord.imageStandardPath = standardDir + "/" + tWord.copyIndex + ".png";
            tWord.imagePath = bihuaDir + "/standard/" + tWord.copyIndex + ".png";
            tWord.outlineImagePath = bihuaDir + "/contour/" + tWord.copyIndex + ".png";
            tWord.outlineBigImagePath = contourDir + "/" + tWord.copyIndex + ".png";

            tWord.lineList = new ArrayList<>();
            // Stroke numbers in the file paths start at 1 while the list is read from 0, so the
            // third stroke of word 4 maps to fullPath/4/3.png.
            for (int i = 1; i <= word.strokes.size(); i++) {
                CopyMusicTransformData.ModelLine line = word.strokes.get(i - 1);
                CopyTransformData.ModelLine tLine = new CopyTransformData.ModelLine();

                tLine.imagePath = bihuaDir + "/fullPath/" + tWord.copyIndex + "/" + i + ".png";
                tLine.outlineImagePath = bihuaDir + "/linePath/" + tWord.copyIndex + "/" + i + ".png";
                tLine.startTime = line.start;
                tLine.endTime = line.end;
                tWord.lineList.add(tLine);
            }
            transformData.wordList.add(tWord);
        }
        return transformData;
    }

    /**
     * build CopyData for copy
     *
     * @param book book
     * @return CopyData for copy
     * @throws Exception file not exists
     */
    private CopyData buildCopyData(GameDownloadModel book) throws Exception {
        boolean isLevelGame = book.getGameType() == GameType.LEVEL_GAME;
        String unzipParentDir = book.getUnzipParentDir();

        CopyData copyData = new CopyData();
        copyData.bookId = book.getId();
        copyData.musicId = book.musicId;
        copyData.words = new ArrayList<>();
        if (isLevelGame) {
            copyData.setGameType();
        }

        copyData.backgroundPicPath = unzipParentDir + "/compose/bg.jpg";
        copyData.musicPath = unzipParentDir + "/music/bg.mp3";

        copyData.inkPlatShowTimeFirst = WritingConstants.TIMEOUT_MS;
        copyData.inkPlatShowTimeAfterEvery = WritingConstants.DELAY_MS;
        copyData.inkPlatShow = WritingConstants.RETRY_COUNT;
        copyData.isPlayAgain = UserChallengeConfig.getInstance().isChallengeFailedId(copyData.bookId);

        String wordInfoPath = unzipParentDir + "/wordinfo/point.cfg.gz";
        Map<String, Object> wordInfo = FontJsonUtils.loadFontInfoMap(wordInfoPath);
        // The version is read before the works check, so it comes from whatever map
        // loadFontInfoMap returned.
        copyData.version = DisplayUtils.parseInt((String) wordInfo.get("version"));
        Map<String, Map<String, Object>> works = (Map<String, Map<String, Object>>) wordInfo.get("works");
        if (works == null) throw new Exception("point.cfg.gz not exists, path:" + wordInfoPath);

        String templatePath = unzipParentDir + "/template.xml";
        Template template = TemplateFile.loadTemplate(templatePath);
        if (template == null) throw new Exception("template.xml not exists, path:" + templatePath);

        String standardDir = unzipParentDir + "/standard";
        File standardFileDir = new File(standardDir);
        File[] standardFiles = standardFileDir.listFiles();
        if (standardFiles == null || standardFiles.length == 0)
            throw new Exception("standard dir is empty, path:" + standardDir);
        List<File> standardFileList = Arrays.asList(standardFiles);
        // Sorting by number puts 10.png after 2.png, where a plain name sort would put it before.
        Collections.sort(standardFileList, new FileNameComparator()); //按照文件夹内文件序号排序


        copyData.canvasSize = DisplayUtils.parseInt((String) wordInfo.get("canvasSize"));
        copyData.dpiX = DisplayUtils.parseFloat((String) wordInfo.get("deviceXdpi"));
        copyData.dpiY = DisplayUtils.parseFloat((String) wordInfo.get("deviceYdpi"));

        copyData.modelCharsCount = template.fontCount;
        copyData.modeScale = template.scale;
        copyData.modeAngle = template.angle;
        copyData.modeOffsetX = template.offsetX;
        copyData.modeOffsetY = template.offsetY;

        // The word count is the highest file index that does not exceed template.fontCount. Files
        // 1 to 12 with fontCount 10 give 10 words, and gaps in the numbering still produce words 1
        // to max.
        int maxWordSize = 0;
        for (File f : standardFileList) {
            int index = parseFileIndex(f);

            if (index <= template.fontCount) {
                maxWordSize = Math.max(maxWordSize, index);
            }
        }
        for (int i = 1; i <= maxWordSize; i++) {
            CopyData.ModelWord word = new CopyData.ModelWord();

            word.copyIndex = i;
            // Word indexes start at 1, so each word reads the template font at i - 1, and
            // template.fonts must hold at least maxWordSize entries. The source field that feeds
            // each target is set by these assignments, not by matching names.
            word.brushType = template.fonts.get(i - 1).color;//画笔
            word.brushPressMode = template.fonts.get(i - 1).style;//笔锋
            word.brushWidth = template.fonts.get(i - 1).spacing;//笔大小
            word.brushColor = template.fonts.get(i - 1).text;//画笔颜色
            word.x = template.fonts.get(i - 1).fontId;//X轴位置
            word.y = template.fonts.get(i - 1).posX;//Y轴位置
            word.width = template.fonts.get(i - 1).posY;//宽度
            word.height = template.fonts.get(i - 1).width;//高度
            word.rotation = template.fonts.get(i - 1).fontScale;//旋转角度

            word.lineList = new ArrayList<>();
            // A word with no entry in works keeps an empty stroke list.
            if (works.containsKey("word" + i)) {
                Map<String, Object> wordData = works.get("word" + i);
                // stroksCount sets how many Stroke keys are read. A missing Stroke key gives a
                // null list, and the loop then throws, which processLocalBook reports as a
                // failure.
                int lineSize = DisplayUtils.parseInt((String) wordData.get("stroksCount"));
                for (int j = 1; j <= lineSize; j++) {
                    CopyData.ModelLine line = new CopyData.ModelLine();

                    line.linePoints = new ArrayList<>();
                    List<StoragePoint> strokes = (List<StoragePoint>) wordData.get("Stroke" + j);
                    for (int k = 0; k < strokes.size(); k++) {
                        StoragePoint point = strokes.get(k);
                        line.linePoints.add(point);
                    }
                    // These per-stroke attributes are optional; when a key is absent, the line
                    // keeps its default value.
                    if (wordData.containsKey("sTag" + j)) {
                        line.emptyLineHide = DisplayUtils.parseInt((String) wordData.get("sTag" + j));
                    }
                    if (wordData.containsKey("sType" + j)) {
                        line.lineType = DisplayUtils.parseInt((String) wordData.get("sType" + j));
                    }
                    if (wordData.containsKey("sCountGoal" + j)) {
                        line.costCount = DisplayUtils.parseInt((String) wordData.get("sCountGoal" + j));
                    }
                    word.lineList.add(line);//生效线条列表
                }
            }
            copyData.words.add(word);
        }

        // Intro, mode and score settings are read only for level games.
        if (isLevelGame) {
            Gson gson = new Gson();

//            module intro
            File introFile = new File(unzipParentDir, "intro/readme.cfg");
            String introPath = new File(unzipParentDir, "intro/images").getAbsolutePath();
            if (introFile.exists()) {
                // Errors while reading the intro are printed and swallowed, so the load goes on
                // without an introduction.
                try {
                    copyData.introduction = gson
                            .fromJson(FileUtil.readFile(introFile), ModelGameChallengeIntro.class)
                            .getGameIntro(introPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

//            module mode
            int tagSize = wordInfo.containsKey("tagSize") ? DisplayUtils.parseInt((String) wordInfo.get("tagSize")) : 0;
            File modeFile = new File(unzipParentDir, "/mode/mode.cfg");
            String modePath = unzipParentDir + "/mode/images";
            if (modeFile.exists()) {
                // A failure while reading or decoding the mode config leaves gameMode unset
                // without failing the load.
                try {
                    String json = FileUtil.readFile(modeFile);
                    copyData.gameMode = gson.fromJson(ConfigDecoder.decode(json), ModelGameChallengeMode.class)
                            .getGameMode(tagSize, modePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

//            module game
            File gameFile = new File(unzipParentDir, "/game.cfg");
            // Unlike intro and mode, this block is not wrapped in a try, so a broken game.cfg
            // fails the whole load.
            if (gameFile.exists()) {
                String json = FileUtil.readFile(gameFile);
                copyData.scoreCalculation = gson.fromJson(ConfigDecoder.decode(json), ModelGameChallengeConfig.class)
                        .getGameScoreCalculation();
            }
        }
        return copyData;
    }

    /**
     * request book info from network
     *
     * @return book info
     * @throws Exception request exception
     */
    @NonNull
    private ModelChildTaskInfo requestChildTaskInfo() throws Exception {
        ChallengeTaskHttp challengeTaskHttp = QsHelper.getHttpHelper().create(ChallengeTaskHttp.class,
                EncryptionParams.createMarker());
        ModelChildTaskInfo response = challengeTaskHttp.requestChildTaskData(levelId);
        if (response != null && "0".equals(response.result) && response.info != null && !TextUtils.isEmpty(response.info.level_zip_url)) {
            return response;
        }
        throw new Exception("获取字帖信息失败");
    }

    /**
     * get progress
     *
     * @return progress
     */
    public int getProgress() {
        return (int) progress;
    }

    /**
     * parse file index
     *
     * @param file file
     * @return int
     */
    private int parseFileIndex(File file) {
        return parseIndex(file.getName());
    }

    /**
     * Takes the number before the first dot, so "12.png" gives 12. An empty name gives 0. A name
     * that starts with a dot or has no dot is parsed whole.
     */
    private int parseIndex(String name) {
        if (TextUtils.isEmpty(name)) return 0;
        int index = name.indexOf(".");
        if (index > 0) {
            return DisplayUtils.parseInt(name.substring(0, index));
        } else {
            return DisplayUtils.parseInt(name);
        }
    }

    private String getElapsedTime() {
        return (System.currentTimeMillis() - startTime) + "ms";
    }

    /**
     * Orders files in ascending order of their parsed numeric index; files with the same index
     * compare as equal.
     */
    private class FileNameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByIndex((File) o1, (File) o2);
        }

        public int compareByIndex(File f1, File f2) {
            int i1 = parseIndex(f1.getName());
            int i2 = parseIndex(f2.getName());
            // Uses explicit comparisons rather than returning i1 - i2.
            if (i1 == i2) return 0;
            return i1 < i2 ? -1 : 1;
        }
    }

}
