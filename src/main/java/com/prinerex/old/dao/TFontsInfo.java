/*
 * Holds one font library's record fields and, through static helpers, builds the on-disk paths of
 * the files a library uses, and reads and writes its two local config files. Most path helpers
 * start from StoragePaths.GAME_TASKS_DIR when the game flag is true and StoragePaths.FONT_DIR
 * otherwise, then append the font id and a fixed subpath. Many helpers build on getFontFileRootDir
 * or getFontLocalInfoDir, so changing either one moves every file that depends on it.
 * saveFontInfoCfg reads the current info.cfg through getFontLocalInfo before it writes. The extra
 * data in info_other.cfg goes through the QsHelper cache helper as a TFontsInfoOther object.
 */
package com.prinerex.old.dao;

import com.prinerex.AppLog;
import com.prinerex.StoragePaths;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.old.DraftManager;
import com.prinerex.util.NumberFormatUtils;
import com.garletix.qsbase.common.model.QsModel;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 字库的基本信息
 */
public class TFontsInfo {

    public static final int FONT_ID_DEFAULT = 1;
    /**
     * Values for download_state. A record made by any constructor other than the 16-argument one
     * keeps the int default 0, which equals UN_DOWNLOAD.
     */
    public static final int UN_DOWNLOAD = 0;
    public static final int DOWNLOADED = 1;
    public static final int UN_MISS_DOWNLOAD_PNG = 2;
    public static final int MISS_DOWNLOAD_PNG = 2;

    public static final String FONT_ID_CREATE_STRING = "-100";//新建字库时的临时id
    public static final String FONT_ID_CREATE_STROKES_STRING = "-101";//新建笔画字库时临时的id
    public static final String FONT_ID_CREATE_STRING_TEMP = "-102";//创建字库时的临时id
    private long id;
    private int font_id;
    private String s_font_name;
    private String s_font_type;
    private String s_font_file;
    private String s_font_pic_url;
    private String s_font_description;
    private int n_brush_type;
    private int r_brush_width;
    private String s_brush_color;

    private int n_user_id;
    private Date uploadtime;
    private int n_subject_id;
    private int n_layout_type;
    private int download_state;
    private String download_url;

    public TFontsInfo() {
    }

    public TFontsInfo(long id) {
        this.id = id;
    }

    /**
     * Leaves download_state at 0 (UN_DOWNLOAD) and download_url at null; use the 16-argument form
     * to set them as well.
     */
    public TFontsInfo(long id, int font_id, String s_font_name, String s_font_type, String s_font_file, String s_font_pic_url, String s_font_description, int n_brush_type, int r_brush_width, String s_brush_color, int n_user_id, Date uploadtime, int n_subject_id, int n_layout_type) {
        this.id = id;
        this.font_id = font_id;
        this.s_font_name = s_font_name;
        this.s_font_type = s_font_type;
        this.s_font_file = s_font_file;
        this.s_font_pic_url = s_font_pic_url;
        this.s_font_description = s_font_description;
        this.n_brush_type = n_brush_type;
        this.r_brush_width = r_brush_width;
        this.s_brush_color = s_brush_color;
        this.n_user_id = n_user_id;
        this.uploadtime = uploadtime;
        this.n_subject_id = n_subject_id;
        this.n_layout_type = n_layout_type;
    }

    public TFontsInfo(long id, int font_id, String s_font_name, String s_font_type, String s_font_file, String s_font_pic_url, String s_font_description, int n_brush_type, int r_brush_width, String s_brush_color, int n_user_id, Date uploadtime, int n_subject_id, int n_layout_type, int download_state, String download_url) {
        this.id = id;
        this.font_id = font_id;
        this.s_font_name = s_font_name;
        this.s_font_type = s_font_type;
        this.s_font_file = s_font_file;
        this.s_font_pic_url = s_font_pic_url;
        this.s_font_description = s_font_description;
        this.n_brush_type = n_brush_type;
        this.r_brush_width = r_brush_width;
        this.s_brush_color = s_brush_color;
        this.n_user_id = n_user_id;
        this.uploadtime = uploadtime;
        this.n_subject_id = n_subject_id;
        this.n_layout_type = n_layout_type;
        this.download_state = download_state;
        this.download_url = download_url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFont_id() {
        return font_id;
    }

    public void setFont_id(int font_id) {
        this.font_id = font_id;
    }

    public String getS_font_name() {
        return s_font_name;
    }

    public void setS_font_name(String s_font_name) {
        this.s_font_name = s_font_name;
    }

    public String getS_font_type() {
        return s_font_type;
    }

    public void setS_font_type(String s_font_type) {
        this.s_font_type = s_font_type;
    }

    public String getS_font_file() {
        return s_font_file;
    }

    public void setS_font_file(String s_font_file) {
        this.s_font_file = s_font_file;
    }

    public String getS_font_pic_url() {
        return s_font_pic_url;
    }

    public void setS_font_pic_url(String s_font_pic_url) {
        this.s_font_pic_url = s_font_pic_url;
    }

    public String getS_font_description() {
        return s_font_description;
    }

    public void setS_font_description(String s_font_description) {
        this.s_font_description = s_font_description;
    }

    public int getN_brush_type() {
        return n_brush_type;
    }

    public void setN_brush_type(int n_brush_type) {
        this.n_brush_type = n_brush_type;
    }

    public int getR_brush_width() {
        return r_brush_width;
    }

    public void setR_brush_width(int r_brush_width) {
        this.r_brush_width = r_brush_width;
    }

    public String getS_brush_color() {
        return s_brush_color;
    }

    public void setS_brush_color(String s_brush_color) {
        this.s_brush_color = s_brush_color;
    }

    public Date getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(Date uploadtime) {
        this.uploadtime = uploadtime;
    }

    public int getN_user_id() {
        return n_user_id;
    }

    public void setN_user_id(int n_user_id) {
        this.n_user_id = n_user_id;
    }

    public int getN_subject_id() {
        return n_subject_id;
    }

    public void setN_subject_id(int n_subject_id) {
        this.n_subject_id = n_subject_id;
    }

    public int getN_layout_type() {
        return n_layout_type;
    }

    public void setN_layout_type(int n_layout_type) {
        this.n_layout_type = n_layout_type;
    }

    public int getDownload_state() {
        return download_state;
    }

    public void setDownload_state(int download_state) {
        this.download_state = download_state;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    /**
     * Static, so one list is shared by every instance and every caller in the process, and it
     * lives until the class is unloaded.
     */
    public static ArrayList<int[]> TypeSettingXY = new ArrayList<>();

    /**
     * 背景图片的文件路径，新建字库时在用户目录下创建该文件
     */
    public static String getPathBg(String fontId, boolean isGameTask) {
        // For the creation id "-100" the background lives under the current user's draft folder,
        // and the file is created at once so the caller gets a path that already exists. Any other
        // id maps to <root><fontId>/compose/bg.jpg without touching the disk.
        String path = null;
        if (FONT_ID_CREATE_STRING.equals(fontId)) {
            File file = new File(FileUtil.getExternalStoragePath() + "/" + DraftManager.getInstance().getUserDirPath() + "/-100/bg.jpg");
            try {
                // mkdir creates only the "-100" folder itself, so the user folder above it must
                // already exist; createNewFile leaves an existing bg.jpg as it is.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdir();
                }
                file.createNewFile();
            } catch (IOException e) {
                // A failed create is only printed, and the path is still returned.
                e.printStackTrace();
            }
            path = file.getPath();
        } else {
            // Example: fontId "5" with isGameTask true gives GAME_TASKS_DIR + "5/compose/bg.jpg",
            // and with false gives FONT_DIR + "5/compose/bg.jpg".
            path = (isGameTask ? StoragePaths.GAME_TASKS_DIR : StoragePaths.FONT_DIR) + fontId + "/" + "compose" + "/" + "bg.jpg";
        }
        return path;
    }

    /**
     * 图层坐标等xml File Path
     *
     * @return path
     */
    public static String getPathXML(int fontId) {
        // Always under FONT_DIR, with no game-task variant, so fontId 5 gives FONT_DIR +
        // "5/compose/compose.xml".
        return StoragePaths.FONT_DIR + fontId + "/compose" + "/compose.xml";
    }

    //字库压缩包的存放路径，uuid为唯一标示
    public static String getZipFileDir(String timstamp, String uuid) {
        // The file name is uuid.hashCode(), so the same uuid always maps to the same zip path, and
        // a null uuid throws NullPointerException.
        return StoragePaths.ROOT_DIR + "fonttemp_zip/" + uuid.hashCode() + ".zip";
    }

    /**
     * 获得压缩包解压文件的存放位置
     * @param isShiXie 是否是试写游戏
     * @param fid 字库id
     */
    public static String getUnZipedToFileRootDir(boolean isShiXie,String fid){
        // A game task unpacks into its own folder, GAME_TASKS_DIR + fid. A regular font unpacks
        // into the FONT_DIR root itself, with fid not appended.
        return isShiXie?StoragePaths.GAME_TASKS_DIR+fid:StoragePaths.FONT_DIR;
    }

    public static String getFontFileRootDir(String fontId, boolean isGameTask) {
        // Base of the per-font tree. getStandardFileDir and the other isNewTask helpers below
        // append to it, so a layout change here moves all of them.
        return (isGameTask ? StoragePaths.GAME_TASKS_DIR : StoragePaths.FONT_DIR) + fontId;
    }

    public static String getFontLocalInfoDir(String fontId, boolean isGameTask) {
        // Per-font folder for local metadata. The info.cfg, info_other.cfg, picture and cache-tag
        // helpers all resolve inside it.
        return (isGameTask ? StoragePaths.GAME_TASKS_DIR : StoragePaths.FONT_DIR) + fontId + "/" + "localinfo";
    }
    /**
     * 字库中用户头像存放位置
     */
    public static String getFontLocalInfoUserHeadPic(String fontId) {
        // Like the next three localinfo helpers, this passes false, so these files always live
        // under FONT_DIR even for a game-task font; of the localinfo helpers, only
        // getFontLocalInfoCfgOtherFile passes a flag through.
        return TFontsInfo.getFontLocalInfoDir(fontId, false) + "/" + "user_pic.jpg";
    }
    /**
     * 标记缓存字库的文件路径
     */
    public static String getCacheTagFilePath(String fontId){
        return TFontsInfo.getFontLocalInfoDir(fontId, false) + "/" + ".cachefont";
    }

    //字库展示图片
    public static String getFontLocalInfoShowPic(String fontId) {
        return TFontsInfo.getFontLocalInfoDir(fontId, false) + "/" + "show.jpg";
    }

    //字库基础信息配置文件
    public static String getFontLocalInfoCfgFile(String fontId) {
        return TFontsInfo.getFontLocalInfoDir(fontId, false) + "/" + "info.cfg";
    }

    public static String getFontLocalInfoCfgOtherFile(String fontId, boolean isGameTask) {
        return TFontsInfo.getFontLocalInfoDir(fontId, isGameTask) + "/" + "info_other.cfg";
    }
    /**
     * 获得字库标准范写页的存放位置，目录  fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getStandardFileDir(String fontId,boolean isNewTask){
        return TFontsInfo.getFontFileRootDir(fontId,isNewTask) + "/" + "standard";
    }
    /**
     * 获得字库描红页的存放位置 目录 fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getContourFileDir(String fontId,boolean isNewTask){
        return TFontsInfo.getFontFileRootDir(fontId,isNewTask) + "/" + "contour";
    }
    /**
     * 获得字库模板文件存放位置 文件 fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getFontModelxmlDir(String fontId,boolean isNewTask){
        return TFontsInfo.getFontFileRootDir(fontId,isNewTask) + "/" + "template.xml";
    }
    /**
     * 字库模板文件是否存在 fontId 字库id isNewTask 新字库，游戏字库
     */
    public static boolean isNewFont(String fontId,boolean isNewTask){
        // True only when template.xml exists on disk; a font folder without that file counts as
        // not new.
        return new File(getFontModelxmlDir(fontId,isNewTask)).exists();
    }
    /**
     * 获得字库介绍页数据的存放位置 文件 fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getIntroJsonDir(String fontId,boolean isNewTask){
        return TFontsInfo.getFontFileRootDir(fontId,isNewTask) + "/" +"intro/readme.cfg";
    }
    /**
     * 获得字库引导图的所在目录 目录 fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getIntroImgDir(String fontId,boolean isNewTask){
        return TFontsInfo.getFontFileRootDir(fontId,isNewTask) + "/" + "intro/images";
    }
    /**
     * 获得字库游戏状态的json文件存放目录 文件 fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getGameModeJsonDir(String fontId,boolean isNewTask){
        return TFontsInfo.getFontFileRootDir(fontId,isNewTask) + "/" + "mode/mode.cfg";
    }
    /**
     * 获得字库游戏状态的图片所在目录 目录 fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getGameModeImgDir(String fontId,boolean isNewTask){
        return TFontsInfo.getFontFileRootDir(fontId,isNewTask) + "/" + "mode/images";
    }
    /**
     * 获得字库视频文件存放位置 文件 fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getFontVideoFileDir(String fontId,boolean isNewTask){
        return TFontsInfo.getFontFileRootDir(fontId,isNewTask) + "/" + "show_i.cfg.gz";
    }
    /**
     * 获得字库点的位置file  fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getFontPointsFileDir(String fontId,boolean isNewTask){
        return TFontsInfo.getFontFileRootDir(fontId,isNewTask) + "/" + "wordinfo/point.cfg.gz";
    }
    /**
     * 获得字库音乐文件存放位置 文件 fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getFontMusicInfoFileDir(String fontId,boolean isNewTask){
        return TFontsInfo.getFontFileRootDir(fontId,isNewTask) + "/" + "music.cfg.gz";
    }
    /**
     * 字库是否包含视频  fontId 字库id isNewTask 新字库，游戏字库
     */
    public static boolean hasVideo(String fontId ,boolean isNewTask){
        // Checks only that show_i.cfg.gz exists; the file's content is not read.
        return new File(getFontVideoFileDir(fontId,isNewTask)).exists();
    }
    /**
     * 字库内笔画图片的目录  fontId 字库id isNewTask 新字库，游戏字库
     */
    public static String getBiHuaPicsParent(String fontId,boolean isNewTask){
        // Built inline rather than through getFontLocalInfoDir, but it yields the same
        // <root><fontId>/localinfo/bihua path.
        return (isNewTask ? StoragePaths.GAME_TASKS_DIR : StoragePaths.FONT_DIR) + fontId + "/" + "localinfo" + "/" + "bihua";
    }

    /**
     * 字库内一个字的所有笔画内容
     */
    public static String getBiHuaPicsOfWord(String fontId,int wordId,boolean isNewTask){
        return (isNewTask?StoragePaths.GAME_TASKS_DIR:StoragePaths.FONT_DIR) + fontId + "/" + "wordinfo" + "/" +wordId+"/"+"pics";
    }

    public static String getBiHuaPicOfWord(String fontId,int wordId,int name,boolean isNewTask){
        // Example: getBiHuaPicOfWord("7", 12, 3, false) gives FONT_DIR +
        // "7/wordinfo/12/pics/3.png", one image inside the folder returned by getBiHuaPicsOfWord.
        return (isNewTask?StoragePaths.GAME_TASKS_DIR:StoragePaths.FONT_DIR) + fontId + "/" + "wordinfo" + "/" +wordId+"/"+"pics"+"/"+name+".png";
    }

    /**
     * 保存字库的基础信息 文件名称 info.cfg fontId 字库id
     * 已有同长度的信息时，只用非空的新值覆盖对应项
     */
    public static boolean saveFontInfoCfg(String fontId, ArrayList<String> values) {
        try {
            // Reads the stored lines first so a partial update can keep items the caller leaves
            // empty.
            ArrayList<String> valuess = getFontLocalInfo(fontId);
            // If no stored list exists (null) or its line count differs, values is written whole,
            // with empty strings included as they are.
            if (valuess == null || valuess.size() != values.size()) {
                AppLog.logError("", "存储信息");
                File file = new File(getFontLocalInfoCfgFile(fontId));
                NumberFormatUtils.writeLines(values,file);
            } else {
                AppLog.logError("", "更新信息");
                for (int i = 0; i < values.size(); i++) {
                    String value = values.get(i);
                    // Only non-null, non-empty entries replace stored ones. For example, stored
                    // [a, b, c] with values [x, "", null] writes [x, b, c].
                    if(value != null && !value.equals("")){
                        if (i < valuess.size()) {
                            valuess.set(i, value);
                        }
                    }
                }
                File file = new File(getFontLocalInfoCfgFile(fontId));
                NumberFormatUtils.writeLines(valuess, file);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 获得字库基础信息的内容 fontId 字库id
     */
    public static ArrayList<String> getFontLocalInfo(String fontId) {
        // Lines of info.cfg in file order, one stored item per line; saveFontInfoCfg treats a null
        // result as no stored info.
        return NumberFormatUtils.readLines(new File(getFontLocalInfoCfgFile(fontId)));
    }

    /**
     * 保存字库的额外数据data fontId 字库id isGameTask 游戏字库
     */
    public static boolean saveFontInfoCfgOther(String fontId, TFontsInfoOther values,boolean isGameTask) {
        try {
            // The whole object replaces info_other.cfg. Unlike saveFontInfoCfg, nothing is merged
            // with a stored copy, so fields left null overwrite saved ones.
            QsHelper.getCacheHelper().saveObject2File(values,new File(getFontLocalInfoCfgOtherFile(fontId,isGameTask)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获得字库的额外数据data fontId 字库id isNewTask 新字库，游戏字库
     */
    public static TFontsInfoOther getFontLocalInfoOther(String fontId,boolean isNewTask) {
        // Read counterpart of saveFontInfoCfgOther; pass the same flag that was used when saving,
        // or the other root's file is read.
        return QsHelper.getCacheHelper().getObjectFromFile(new File(getFontLocalInfoCfgOtherFile(fontId,isNewTask)),TFontsInfoOther.class);
    }

    /**
     * Extra font data kept beside info.cfg and saved as one object. A newly constructed instance
     * has music_id "0" and the other two fields null.
     */
    public static class TFontsInfoOther extends QsModel {
        public String copy_type;
        public String music_name;//音乐名字
        public String music_id = "0";
    }
}
