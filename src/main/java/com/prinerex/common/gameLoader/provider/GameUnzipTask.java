/*
 * Runs after a game zip has been downloaded: it unpacks the archive, checks the required folders,
 * rescales point and frame images of LEVEL_GAME packages in place, and then builds tinted, contour
 * and stroke images for each word under localinfo/bihua. The word images are made by
 * ContourImageTask runnables on a shared worker pool while the calling thread blocks in
 * waitForTasks. The tasks share pendingTasks, the lock monitor, unzipProgress and wordFailed with
 * the outer task. Progress is 5 after unpacking, 10 after scaling, and then climbs toward 100 as
 * stroke images finish.
 */
package com.prinerex.common.gameLoader.provider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prinerex.common.download.base.BaseDownloadDao;
import com.prinerex.common.download.base.BaseDownloadHelper;
import com.prinerex.common.download.base.DownloadTask;
import com.prinerex.common.gameLoader.GameType;
import com.prinerex.common.utils.DisplayUtils;
import com.prinerex.mrwritenative.ImageProcess;
import com.prinerex.util.BitmapUtils;
import com.prinerex.util.ZipUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 游戏解压并生成轮廓及分笔信息并应用颜色的任务
 */
public class GameUnzipTask extends DownloadTask<GameDownloadModel, String> {

    /**
     * Monitor the waiting thread sleeps on; word tasks only notify through it, and guard the list
     * and progress with pendingTasks itself.
     */
    private final Object lock = new Object();
    /**
     * Word tasks still running; each removes itself when done, and an empty list means all word
     * work is over.
     */
    private final ArrayList<ContourImageTask> pendingTasks = new ArrayList<>();
    /**
     * Percentage read by getUnzipProgress; it is written from worker threads as well as from the
     * calling thread.
     */
    private float unzipProgress;
    /**
     * Set by a word task whose images could not be made, so that unzipFile fails.
     */
    private volatile boolean wordFailed;

    GameUnzipTask(BaseDownloadHelper<GameDownloadModel, String> helper, BaseDownloadDao<GameDownloadModel, String> baseDownloadDao, GameDownloadModel downloadModel) {
        super(helper, baseDownloadDao, downloadModel);
    }

    /**
     * Unzips, validates, scales images and then generates per-word images, blocking until all word
     * tasks finish, and fails when a word's images could not be made. isResourceReady also
     * requires the model to be in DOWNLOAD_COMPLETE, or this throws even when the files are
     * unpacked.
     */
    @Override
    protected boolean unzipFile(GameDownloadModel info) throws Exception {
        //1.解压zip
        if (!ZipUtils.unzip(info.getZipPath(), info.getUnzipParentDir(), true)) throw new Exception("解压失败");

        // Unpacking counts as the first 5 percent; the 90 percent shared among the words starts
        // only after scaling reaches 10.
        unzipProgress = 5f;
        updateProgress(false);
        //2.检查
        if (!info.isResourceReady()) throw new Exception("压缩包缺少必要的文件");

        if (L.isEnable()) L.i(getTag(), "unzip file, time gone:" + getElapsedTime());

        //3.缩放bitmap
        scaleBitmaps(info);
        unzipProgress = 10f;
        updateProgress(false);

        //4.生成轮廓及分笔图片
        generateContourImages(info);
        // Checked only after waitForTasks returns, so every word has finished or failed before the
        // failure is raised.
        if (wordFailed) throw new Exception("生成轮廓及分笔图片失败");

        if (L.isEnable()) L.i(getTag(), "process image file complete, time gone:" + getElapsedTime());
        return true;
    }

    /**
     * 生成轮廓及分笔
     */
    private void generateContourImages(GameDownloadModel model) {
        // Each entry of the standard folder becomes one word task; an unreadable or empty folder
        // creates no tasks and leaves progress at 10.
        File[] standardImages = new File(model.getUnzipParentDir(), "standard").listFiles();
        if (standardImages == null || standardImages.length == 0) return;

        // The shared output folders are created here before any task runs, so the tasks only have
        // to create their own per-word subfolders.
        File localinfoDir = new File(model.getUnzipParentDir(), "localinfo/bihua");
        File standardDir = new File(localinfoDir, "standard");
        File contourDir = new File(localinfoDir, "contour");
        File fullPathDir = new File(localinfoDir, "fullPath");
        File linePathDir = new File(localinfoDir, "linePath");
        if (!standardDir.exists()) //noinspection ResultOfMethodCallIgnored
            standardDir.mkdirs();
        if (!contourDir.exists()) //noinspection ResultOfMethodCallIgnored
            contourDir.mkdirs();
        if (!fullPathDir.exists()) //noinspection ResultOfMethodCallIgnored
            fullPathDir.mkdirs();
        if (!linePathDir.exists()) //noinspection ResultOfMethodCallIgnored
            linePathDir.mkdirs();

        // Each word gets an equal share of 90 percent: 3 standard images give 30 each.
        float step = 90f / standardImages.length;
        pendingTasks.clear();
        // Every task is added before any is started, so a task that finishes early cannot find the
        // list empty and wake the waiter while others are still queued.
        for (File standardFile : standardImages) {
            // The id is parsed from the file name and the task later rebuilds the path as the id
            // plus .png, so the original extension is not used.
            int wordId = parseWordId(standardFile.getName());
            pendingTasks.add(new ContourImageTask(wordId, model, step));
        }

        if (L.isEnable()) L.i(getTag(), "generateContourImageFile start.... id:" + model.getId() + ", total size:" + pendingTasks.size());
        // 遍历副本，任务完成时会从列表中移除自身
        for (ContourImageTask task : new ArrayList<>(pendingTasks)) {
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(task);
        }

        // Blocks this thread until the last task empties pendingTasks and notifies on lock.
        waitForTasks();
        if (L.isEnable()) L.i(getTag(), "generateContourImageFile complete all........ id:" + model.getId());
    }

    /**
     * 缩放bitmap
     */
    private void scaleBitmaps(GameDownloadModel info) {
        if (info.getGameType() != GameType.LEVEL_GAME) return;

        File imagesDir = new File(info.getUnzipParentDir(), "mode/images");
        if (!imagesDir.exists()) return;

        File[] imagesDirArray = imagesDir.listFiles();
        if (imagesDirArray == null || imagesDirArray.length == 0) return;

        for (File familyDir : imagesDirArray) {
            // Each subfolder of mode/images is a family that may hold point.png and a frames
            // folder; plain files at this level are skipped.
            if (!familyDir.isDirectory()) continue;

            //缩放point
            File pointImage = new File(familyDir.getAbsolutePath() + "/point.png");
            if (pointImage.exists()) {
                // Target side in pixels for the square point image, converted from 15 dp for this
                // device.
                int point = DisplayUtils.dpToPx(15);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the size, so an image already at the target
                    // size is never fully decoded or rewritten.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pointImage.getAbsolutePath(), options);
                    // Only the width is compared; a point image with the right width but a
                    // different height is left as it is.
                    if (options.outWidth != point) {
                        Bitmap bitmap = BitmapFactory.decodeFile(pointImage.getAbsolutePath());
                        // The scaled copy overwrites the original file, saved with quality 100.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, point, point, true);
                        BitmapUtils.saveBitmap(scaledBitmap, pointImage.getAbsolutePath(), 100);
                        scaledBitmap.recycle();
                    }
                } catch (Exception e) {
                    // An exception on the point image is printed and the loop goes on to this
                    // family's frames.
                    e.printStackTrace();
                }
            }

            //缩放frames
            File framesDir = new File(familyDir.getAbsolutePath() + "/frames");
            if (framesDir.exists()) {
                File[] gifImages = framesDir.listFiles();
                if (gifImages != null && gifImages.length > 0) {
                    // Frame images are forced to 107 by 141.5 dp, converted to pixels for this
                    // device.
                    int width = DisplayUtils.dpToPx(107);
                    int height = DisplayUtils.dpToPx(141.5f);
                    for (File gifImage : gifImages) {
                        // Only .png, .jpg and .jpeg files, compared case-insensitively, are
                        // rescaled; anything else is logged and left in place.
                        if (isImageFile(gifImage)) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(gifImage.getAbsolutePath(), options);
                                // Unlike the point image, a frame is rescaled when either its
                                // width or its height differs.
                                if (options.outWidth != width || options.outHeight != height) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(gifImage.getAbsolutePath());
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                    BitmapUtils.saveBitmap(scaledBitmap, gifImage.getAbsolutePath(), 100);
                                    scaledBitmap.recycle();
                                }
                            } catch (Exception e) {
                                L.e("GameDownloadExecutor", "generateData....create bitmap failed, path:" + gifImage.getPath());
                                e.printStackTrace();
                            }
                        } else {
                            L.e("GameDownloadExecutor", "generateData....checkout not image file, path:" + gifImage.getPath());
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断是否是图片文件
     */
    private boolean isImageFile(File file) {
        if (file == null || !file.exists() || !file.isFile()) return false;
        String name = file.getName();
        name = name.toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
    }

    /**
     * 从文件名中解析字的id
     */
    private int parseWordId(String name) {
        if (TextUtils.isEmpty(name)) return 0;
        int index = name.indexOf(".");
        // Takes the text before the first dot, so 12.png gives 12; a name without a dot is parsed
        // whole, and an empty name yields 0.
        return index > 0 ? DisplayUtils.parseInt(name.substring(0, index)) : DisplayUtils.parseInt(name);
    }

    /**
     * 等待所有任务完成
     */
    private void waitForTasks() {
        // An interrupt ends the wait with an exception and keeps the thread's interrupt flag set.
        try {
            synchronized (lock) {
                // The condition is rechecked after every wake-up, so a spurious wake-up cannot end
                // the wait early.
                while (!pendingTasks.isEmpty()) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("wait for tasks interrupted", e);
        }
    }

    /**
     * 唤醒等待的线程
     */
    private void notifyTasksDone() {
        try {
            // notifyAll may only be called by the thread that holds the monitor, so lock is taken
            // first; only the task that empties the list calls this.
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getUnzipProgress() {
        // Truncates the float, so 37.5 is reported as 37.
        return (int) unzipProgress;
    }

    /**
     * Makes one word's images: a tinted standard image, a contour traced from it, and for each
     * stroke image under wordinfo/<id>/pics a tinted copy in fullPath and a traced copy in
     * linePath.
     */
    private class ContourImageTask implements Runnable {
        private final GameDownloadModel model;
        private final int wordId;
        private final float progressStep;

        ContourImageTask(int wordId, GameDownloadModel model, float progressStep) {
            this.model = model;
            this.wordId = wordId;
            this.progressStep = progressStep;
        }

        @Override
        public void run() {
            try {
                File standardImageFile = new File(model.getUnzipParentDir(), "standard/" + wordId + ".png");
                // A missing pics folder gives null, so that word makes only its standard and
                // contour images and adds nothing to progress.
                File[] wordDotImageFiles = new File(model.getUnzipParentDir(), "wordinfo/" + wordId + "/pics").listFiles();

                File localinfoDir = new File(model.getUnzipParentDir(), "localinfo/bihua");
                File standardDir = new File(localinfoDir, "standard");
                File contourDir = new File(localinfoDir, "contour");
                File fullPathDir = new File(localinfoDir, "fullPath");
                File linePathDir = new File(localinfoDir, "linePath");

                //生成标准图
                File standardWordFile = new File(standardDir, wordId + ".png");
                // The contour is traced from this tinted output, so this step must succeed first;
                // a false return aborts the word.
                if (!BitmapUtils.applyTint(standardImageFile, standardWordFile, 0xFF808080, 200))
                    throw new Exception("tint failed, path:" + standardImageFile.getPath());

                //生成轮廓图
                if (ImageProcess.saveProcessedImage(standardWordFile.getAbsolutePath(), contourDir.getAbsolutePath() + "/" + wordId + ".png", 0xFF808080) != 0)
                    throw new Exception("contour failed, path:" + standardWordFile.getPath());

                // Progress grows only here, per stroke image: a word with a 30 percent share and 4
                // stroke images adds 7.5 for each.
                if (wordDotImageFiles != null && wordDotImageFiles.length > 0) {
                    float subStep = progressStep / wordDotImageFiles.length;//分笔的进度
                    for (File dotImageFile : wordDotImageFiles) {
                        //生成分笔图
                        String fileName = dotImageFile.getName();

                        File fullPathFile = new File(fullPathDir, wordId + "/" + fileName);
                        // Per-word subfolders are created on demand, because the shared output
                        // folders made earlier do not include them.
                        if (!fullPathFile.getParentFile().exists()) //noinspection ResultOfMethodCallIgnored
                            fullPathFile.getParentFile().mkdirs();
                        if (!BitmapUtils.applyTint(dotImageFile, fullPathFile, 0xFF808080, 200))
                            throw new Exception("tint failed, path:" + dotImageFile.getPath());

                        File linePathFile = new File(linePathDir, wordId + "/" + fileName);
                        if (!linePathFile.getParentFile().exists()) //noinspection ResultOfMethodCallIgnored
                            linePathFile.getParentFile().mkdirs();

                        if (ImageProcess.saveProcessedImage(dotImageFile.getAbsolutePath(), linePathFile.getAbsolutePath(), 0xFF808080) != 0)
                            throw new Exception("line path failed, path:" + dotImageFile.getPath());

                        // Several workers add to the same float, so the read-modify-write runs
                        // under the pendingTasks monitor.
                        synchronized (pendingTasks) {
                            unzipProgress += subStep;
                        }
                        updateProgress(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in this word marks the whole task as failed, but the remaining
                // words still run to completion.
                wordFailed = true;
            } finally {
                L.i(getTag(), "generateContourImageFile....complete wordId:" + wordId + ", time gone:" + getElapsedTime());
                // Runs in finally so that a failed word still leaves the list; otherwise
                // waitForTasks would block forever.
                synchronized (pendingTasks) {
                    pendingTasks.remove(this);
                    if (pendingTasks.isEmpty()) {
                        // The last word to finish tops progress up to 100, covering the shares of
                        // words without stroke images and float rounding.
                        if (unzipProgress < 100) {
                            unzipProgress = 100;
                            updateProgress(false);
                        }
                        // Called only after the list is empty and while pendingTasks is still
                        // held, so the waiter finds an empty list when it rechecks.
                        notifyTasksDone();
                    }
                }
            }
        }
    }
}
