/*
 * Turns a folder of numbered JPEG frames, with optional audio, into a video by running FFmpeg
 * command lines through an FFmpeg wrapper library. makeVideoFromPhotos sorts the frames by number.
 * When the clip would last 50 seconds or more, it copies a thinned subset into a hidden temp
 * folder on a worker thread before encoding; makeVideo encodes directly. encodeVideo builds the
 * argument string and measures the audio, repeating it with the concat protocol when it is shorter
 * than the video. executeFfmpeg turns handler events into OnVideoMakeCallback calls and deletes
 * temporary audio and frames in onFinish. Failures before FFmpeg runs go through notifyFailure.
 */
package com.prinerex.common.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.StreamCloseUtils;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *  视频制作 工具类
 */
public class VideoMakeHelper {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile VideoMakeHelper instance;

    private VideoMakeHelper() {
        FFmpeg ffmpeg = FFmpeg.getInstance(QsHelper.getApplication());

        // The binary is loaded once, in the singleton's constructor; the outcome is only logged,
        // and nothing records whether it succeeded.
        try {
            ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    L.i("VideoMakeHelper", "loadBinary onFailure..........");
                }

                @Override
                public void onSuccess() {
                    L.i("VideoMakeHelper", "loadBinary onSuccess..........");
                }

                @Override
                public void onStart() {
                    L.i("VideoMakeHelper", "loadBinary onMediaStart..........");
                }

                @Override
                public void onFinish() {
                    L.i("VideoMakeHelper", "loadBinary onFinish..........");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public static VideoMakeHelper getInstance() {
        if (instance == null) {
            synchronized (VideoMakeHelper.class) {
                if (instance == null) {
                    instance = new VideoMakeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 将原始序列图片文件加生成视频（含音频）, 含时长限制
     *
     * @param sourceDir       序列帧（图片）文件夹
     * @param audioFile       音频文件
     * @param outputFile      视频输出文件路径（不存在会自动创建）
     * @param frameRate       视频帧频率
     * @param onVideoMakeCallback 回调，用于监听视频制作状态
     */
    public void makeVideoFromPhotos(final File sourceDir, final File audioFile, final File outputFile, final int frameRate, final OnVideoMakeCallback onVideoMakeCallback) {
        // An invalid folder returns without any callback, so the caller never gets onStart,
        // onFailure or onFinish.
        if (!isValidPhotoDir(sourceDir)) return;

        //截取符合时长要求的视频帧
        final long start = System.currentTimeMillis();
        // listFiles gives no guaranteed order, so the frames are sorted by their numeric base
        // name.
        final List<File> list = Arrays.asList(sourceDir.listFiles());
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByNumber((File) o1, (File) o2);
            }

            // Compares the text before the first dot: a shorter name sorts first, so "9.jpg" comes
            // before "10.jpg", and names of equal length are compared as integers.
            public int compareByNumber(File one, File another) {
                String[] oneParts = one.getName().split("\\.");
                String[] anotherParts = another.getName().split("\\.");
                // A name that splits into no parts, such as "..", compares equal to anything.
                if (oneParts.length < 1 || anotherParts.length < 1) {
                    return 0;
                }
                String lOne = oneParts[0];
                String lAnother = anotherParts[0];
                if (lOne.length() > lAnother.length()) {
                    return 1;
                } else if (lOne.length() == lAnother.length()) {
                    // Base names of equal length must be numeric; otherwise Integer.parseInt
                    // throws NumberFormatException, which escapes the sort and this method.
                    int i1 = Integer.parseInt(lOne);
                    int i2 = Integer.parseInt(lAnother);
                    if (i1 > i2) {
                        return 1;
                    } else if (i1 < i2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return -1;
                }
            }
        });

        //原图片帧时长（秒）
        final float duration1 = list.size() * 1f / frameRate;

        //图片帧时长超限，需进行精简
        if (duration1 >= 50) {
            L.i("VideoMakeHelper", "photo2VideoTimeLimit...... source photo is too much, count:" + list.size());
            final File parentFile = sourceDir.getParentFile();
            // The hidden temp folder sits next to the source folder. Emptying it first keeps
            // leftover frames from an earlier run out of the new numbering.
            final File cutDownDir = new File(parentFile, ".videotemp_cutDown");
            if (!cutDownDir.exists()) {
                boolean mkdirs = cutDownDir.mkdirs();
                L.i("VideoMakeHelper", "photo2VideoTimeLimit.........create temp photo dir:" + cutDownDir.getPath() + ",  success:" + mkdirs);
            } else {
                for (File file : cutDownDir.listFiles()) {
                    if (file.exists()) file.delete();
                }
            }

            // For example, duration1 = 60 gives step = 2. The threshold of 50 makes step at least
            // 2, so the modulo never divides by zero.
            final int step = (int) (duration1 / 25);
            QsHelper.getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    int size = list.size();
                    int count = 0;
                    for (int i = 0; i < size; i++) {
                        // Keeps every step-th frame plus the last one; with 1500 frames and step 2
                        // that is 750 even indexes plus index 1499, 751 files.
                        if (i % step == 0 || i == size - 1) {
                            count++;
                            File old = list.get(i);
                            FileOutputStream fileOutputStream = null;
                            FileInputStream fileInputStream = null;
                            try {
                                // Copies are numbered 1, 2, 3 and so on, so they match the
                                // "%d.jpg" input pattern that encodeVideo passes to FFmpeg.
                                fileOutputStream = new FileOutputStream(new File(cutDownDir, count + ".jpg"));
                                fileInputStream = new FileInputStream(old);
                                byte[] b = new byte[1024];
                                int len;
                                while ((len = fileInputStream.read(b)) != -1) {
                                    fileOutputStream.write(b, 0, len);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                notifyFailure(onVideoMakeCallback);
                                // The first copy error ends the run with onFailure and onFinish;
                                // files copied so far stay until the next thinning run empties the
                                // folder.
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                notifyFailure(onVideoMakeCallback);
                                return;
                            } finally {
                                if (fileInputStream != null) StreamCloseUtils.close(fileInputStream);
                                if (fileOutputStream != null) StreamCloseUtils.close(fileOutputStream);
                            }
                        }
                    }
                    File[] fileArray = cutDownDir.listFiles();
                    long now = System.currentTimeMillis();
                    L.i("VideoMakeHelper", "photo2VideoTimeLimit...... source photo after cut down, count:" + fileArray.length + ",  use time:" + (now - start) + "ms");

                    // Integer division of the kept count by the original rate, for example 751 /
                    // 25 = 30 fps.
                    int frameRate2 = fileArray.length / frameRate;

                    // needDeleteSrc is true only here, so just the temp copies are deleted after
                    // encoding, never the caller's source folder.
                    encodeVideo(cutDownDir, audioFile, outputFile, frameRate2, onVideoMakeCallback, true);
                }
            });
        } else {
            // The clip length in seconds becomes the frame rate, with a floor of 25. For example,
            // 300 frames at 10 give 30 fps, and 100 frames at 10 give 25 fps.
            int finalFrameRate = (int) (duration1 < 25 ? 25 : duration1);
            encodeVideo(sourceDir, audioFile, outputFile, finalFrameRate, onVideoMakeCallback, false);
        }
    }

    /**
     * 将原始序列图片文件加生成视频（含音频）
     *
     * @param sourceDir       序列帧（图片）文件夹
     * @param audioFile       音频文件
     * @param outputFile      视频输出文件路径（不存在会自动创建）
     * @param frameRate       视频帧频率
     * @param onVideoMakeCallback 回调，用于监听视频制作状态
     */
    public void makeVideo(final File sourceDir, final File audioFile, final File outputFile, final int frameRate, final OnVideoMakeCallback onVideoMakeCallback) {
        // Skips sorting and thinning; the frames must already be named to fit "%d.jpg", and
        // frameRate is used as given apart from the clamp in encodeVideo.
        encodeVideo(sourceDir, audioFile, outputFile, frameRate, onVideoMakeCallback, false);
    }

    /**
     * 将原始序列图片文件加生成视频（含音频）
     *
     * @param sourceDir       序列帧（图片）文件夹
     * @param audioFile       音频文件
     * @param outputFile      视频输出文件路径（不存在会自动创建）
     * @param frameRate       视频帧频率
     * @param onVideoMakeCallback 回调，用于监听视频制作状态
     */
    private void encodeVideo(File sourceDir, File audioFile, File outputFile, int frameRate, final OnVideoMakeCallback onVideoMakeCallback, final boolean needDeleteSrc) {
        // Like makeVideoFromPhotos, an invalid folder or a null output returns without any
        // callback.
        if (!isValidPhotoDir(sourceDir)) return;
        if (outputFile == null) return;

        File parentFile = outputFile.getParentFile();
        if (!parentFile.exists()) {
            boolean mkdirs = parentFile.mkdirs();
            L.i("VideoMakeHelper", "photo2Video............ create output file dir, success:" + mkdirs);
        }

        StringBuilder cmd = new StringBuilder();
        cmd.append("-f image2");
        // The clamp to 1 also keeps the later duration1 division from dividing by zero.
        if (frameRate <= 0) frameRate = 1;
        cmd.append(" -r ");
        int photoCount = sourceDir.listFiles().length;
        cmd.append(frameRate);
        // The image2 input reads "<dir>/%d.jpg", so the frames must be JPEG files named by
        // integers.
        cmd.append(" -i ").append(sourceDir.getPath()).append("/%d.jpg");


        L.i("VideoMakeHelper", "photo2Video.............sourceDir:" + sourceDir.getPath());
        L.i("VideoMakeHelper", "photo2Video.............audioFile:" + (audioFile == null ? null : audioFile.getPath()));
        L.i("VideoMakeHelper", "photo2Video.............outputFile:" + outputFile.getPath());
        L.i("VideoMakeHelper", "photo2Video.............photoCount:" + photoCount + ", frameRate:" + frameRate);

        if (audioFile != null && audioFile.exists()) {
            try {
                // Video length in seconds from the frame count and the clamped rate, for example
                // 240 frames at 8 fps give 30 seconds.
                float duration1 = (photoCount * 1f) / frameRate;

                long start = System.currentTimeMillis();
                MediaPlayer mediaPlayer = new MediaPlayer();
                float duration2;
                // The player is released even if setDataSource or prepare throws; that exception
                // reaches the outer catch, which shows a toast and reports failure.
                try {
                    mediaPlayer.setDataSource(audioFile.getPath());
                    mediaPlayer.prepare();
                    duration2 = mediaPlayer.getDuration() / 1000f;
                } finally {
                    mediaPlayer.release();
                }

                long end = System.currentTimeMillis();
                L.i("VideoMakeHelper", "读取当前音频长度信息:" + duration2 + "s, 操作耗时" + (end - start) + "ms  对应的视频长度为:" + duration1 + "s");

                // A length of zero or less is treated as unknown and takes the else branch, so the
                // audio is used once and trimmed.
                if (duration2 > 0 && duration2 < duration1) {
                    //音频长度小于视频长度时，需要将音频进行裁剪拼接

                    int itemCount = (int) (duration1 / duration2 + 1);
                    L.i("VideoMakeHelper", "视频长度大于音频长度，执行音频拼接逻辑......拼接次数：" + itemCount);
                    final StringBuilder concatCmd = new StringBuilder();
                    for (int i = 0; i < itemCount; i++) {
                        concatCmd.append(audioFile.getPath());
                        if (i != itemCount - 1) concatCmd.append("|");
                    }
                    // A temporary file in the audio file's folder; "-y" overwrites any earlier
                    // one, and executeFfmpeg deletes it in onFinish.
                    String path = audioFile.getParentFile().getPath() + "/temp.mp3";
                    // The concat protocol joins the "|"-separated inputs, and "-acodec copy"
                    // copies the stream without re-encoding.
                    String[] command2 = {"-i", "concat:" + concatCmd.toString(), "-acodec", "copy", "-y", path};

                    try {
                        long start2 = System.currentTimeMillis();
                        FFmpeg ffmpeg2 = FFmpeg.getInstance(QsHelper.getApplication());
                        ffmpeg2.execute(command2, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onSuccess(String message) {
                                long end2 = System.currentTimeMillis();
                                L.i("VideoMakeHelper", "音频拼接完成，耗时" + (end2 - start2) + "ms");
                                String start = "00:00:00";
                                // Placed before the audio "-i", "-ss" and "-t" apply to that
                                // input, cutting the joined audio to the video length.
                                StringBuilder video = cmd.append(" -ss ").append(start).append(" -t ").append(String.valueOf(duration1));
                                StringBuilder audio = video.append(" -i ").append(path);
                                StringBuilder use = audio.append(" -pix_fmt ").append("yuv420p");
                                String out = use.append(" -y ").append(outputFile.getPath()).toString();
                                // The encode starts only after the join finishes, inside this
                                // callback; passing path lets onFinish remove the temp file.
                                executeFfmpeg(out.split(" "), photoCount, onVideoMakeCallback, path, needDeleteSrc ? sourceDir : null);
                            }

                            @Override
                            public void onFailure(String message) {
                                L.e("VideoMakeHelper", "音频拼接失败：" + message);
                                // The failed join's partial output is removed before the failure
                                // is reported.
                                new File(path).delete();
                                notifyFailure(onVideoMakeCallback);
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        e.printStackTrace();
                        QsToast.show("音频合并异常");
                        notifyFailure(onVideoMakeCallback);
                    }
                } else {
                    L.i("VideoMakeHelper", "视频长度小于音频长度，截取音频......");
                    String startTime = "00:00:00";
                    // The same trimming as the joined case, but applied directly to the original
                    // audio file.
                    StringBuilder video = cmd.append(" -ss ").append(startTime).append(" -t ").append(String.valueOf(duration1));
                    StringBuilder audio = video.append(" -i ").append(audioFile.getPath());
                    StringBuilder use = audio.append(" -pix_fmt ").append("yuv420p");
                    String out = use.append(" -y ").append(outputFile.getPath()).toString();
                    executeFfmpeg(out.split(" "), photoCount, onVideoMakeCallback, null, needDeleteSrc ? sourceDir : null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                QsToast.show("读取音频信息异常");
                notifyFailure(onVideoMakeCallback);
            }
        } else {
            // Without usable audio, the command holds only the image input, the yuv420p pixel
            // format and the output path.
            StringBuilder use = cmd.append(" -pix_fmt ").append("yuv420p");
            String path = use.append(" -y ").append(outputFile.getPath()).toString();
            // The command is built as one string and split on single spaces into the argument
            // array that FFmpeg gets.
            executeFfmpeg(path.split(" "), photoCount, onVideoMakeCallback, null, needDeleteSrc ? sourceDir : null);
        }
    }


    /**
     * Runs the final encode. photoCount scales frame progress into a percentage, musicPath names a
     * temp audio file to delete, and deleteSourceFiles is a folder whose files are deleted when
     * the run finishes.
     */
    private void executeFfmpeg(String[] command, final int photoCount, final OnVideoMakeCallback onVideoMakeCallback, final String musicPath, final File deleteSourceFiles) {
        try {
            FFmpeg ffmpeg = FFmpeg.getInstance(QsHelper.getApplication());
            final long start = System.currentTimeMillis();
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    L.i("VideoMakeHelper", "execute onSuccess............" + message);
                    if (onVideoMakeCallback != null) onVideoMakeCallback.onSuccess();
                }

                @Override
                public void onProgress(String message) {
                    L.i("VideoMakeHelper", "execute onProgress............" + message);
                    // Reads the frame number from a log line. For example, with "frame=  120
                    // fps=..." the 10 characters after "frame=" trim to "120 fps=", the first
                    // token is 120, and with 240 frames that reports 50.
                    if (onVideoMakeCallback != null && message.contains("frame=") && message.length() > "frame=".length() + 10) {
                        int indexOf = message.indexOf("frame=");
                        int begin = indexOf + "frame=".length();
                        String substring = message.substring(begin, begin + 10);
                        String[] split = substring.trim().split(" ");
                        if (split.length >= 1) {
                            int i = 0;
                            if (DisplayUtils.isNumeric(split[0])) {
                                int frame = Integer.parseInt(split[0]);
                                // With no frames, progress is reported as 0 instead of dividing by
                                // zero.
                                if (photoCount > 0) i = frame * 100 / photoCount;
                                onVideoMakeCallback.onProgress(i);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    L.i("VideoMakeHelper", "execute onFailure............" + message);
                    if (onVideoMakeCallback != null) onVideoMakeCallback.onFailure();
                }

                @Override
                public void onStart() {
                    L.i("VideoMakeHelper", "execute onMediaStart............");
                    if (onVideoMakeCallback != null) onVideoMakeCallback.onStart();
                }

                @Override
                public void onFinish() {
                    long now = System.currentTimeMillis();
                    L.i("VideoMakeHelper", "execute onFinish............use time:" + (now - start) + "ms");
                    if (onVideoMakeCallback != null) onVideoMakeCallback.onFinish();
                    // Cleanup comes after the caller's onFinish, so the caller can't rely on the
                    // temp files being gone yet.
                    if (!TextUtils.isEmpty(musicPath)) {
                        File file = new File(musicPath);
                        if (file.exists()) {
                            boolean delete = file.delete();
                            L.i("VideoMakeHelper", "delete temp music file:" + musicPath + "  success:" + delete);
                        }
                    }
                    // Only the files inside the folder are deleted; the folder itself stays for
                    // reuse.
                    if (deleteSourceFiles != null) {
                        File[] files = deleteSourceFiles.listFiles();
                        for (File file : files) {
                            if (file.exists()) file.delete();
                        }
                        L.i("VideoMakeHelper", "delete source photo file:" + deleteSourceFiles.getPath() + "  size:" + files.length);
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
            // If another FFmpeg command is still running, the temp audio and frames are removed at
            // once and failure is reported.
            if (!TextUtils.isEmpty(musicPath)) new File(musicPath).delete();
            if (deleteSourceFiles != null) for (File file : deleteSourceFiles.listFiles()) file.delete();
            notifyFailure(onVideoMakeCallback);
        }
    }

    /**
     * Gives callers the same end sequence when FFmpeg never runs: onFailure, then onFinish.
     */
    private void notifyFailure(OnVideoMakeCallback onVideoMakeCallback) {
        if (onVideoMakeCallback != null) {
            onVideoMakeCallback.onFailure();
            onVideoMakeCallback.onFinish();
        }
    }

    private boolean isValidPhotoDir(File sourceDir) {
        // A folder passes only if it exists, is a directory and holds at least one entry.
        if (sourceDir == null || !sourceDir.exists() || !sourceDir.isDirectory() || sourceDir.listFiles().length < 1) {
            L.e("VideoMakeHelper", "序列帧文件夹不存在，或文件夹为空，或非目录文件");
            return false;
        }
        return true;
    }

    public interface OnVideoMakeCallback {
        void onSuccess();

        void onFailure();

        void onStart();

        void onFinish();

        void onProgress(int progress);
    }
}
