/*
 * Describes one font and groups static helpers that build storage paths for its files and clear
 * locally written characters. The path helpers append to StoragePaths roots. The clearing helpers
 * reset the progress value and per-character timestamps in AppConfig2 and delete files located
 * through FontCharacterInfo. getFontCharactersId scans a standard directory and turns file names
 * back into character ids.
 */
package com.prinerex.bean;

import com.prinerex.AppLog;
import com.prinerex.StoragePaths;
import com.prinerex.AppConfig2;
import com.prinerex.common.utils.FileUtil;
import com.prinerex.function.writing.model.CopyData;
import com.prinerex.old.dao.FontCharacterInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * 类 <code>FontInfo</code>字体信息
 * 
 */
public class FontInfo {
	public static final int FONT_ID_DEFAULT = 1;

	public static final String STATE_OK = "1";
	public static final String STATE_DELETED = "2";
	public static final String STATE_REPORT_DELETE = "3";
	public static final String STATE_DELETE_BYUSER = "4";

	public long id;
	public int font_id;
	public String font_name;
	public String font_pic_url;
	public String font_description;
	public int download_state;
	public String download_url;
	public static final int UN_DOWNLOAD = 0;
	public static final int DOWNLOADED = 1;

	public FontInfo() {
		super();
	}

	/**
	 * @param id
	 *            表_id(系统唯一值)
	 * @param font_id
	 *            字体id(对应表id字段)
	 * @param font_name
	 * @param font_pic_url
	 * @param font_description
	 * @param download_state
	 * @param download_url
	 */
	public FontInfo(long id, int font_id, String font_name,
			String font_pic_url, String font_description, int download_state,
			String download_url) {
		super();
		this.id = id;
		this.font_id = font_id;
		this.font_name = font_name;
		this.font_pic_url = font_pic_url;
		this.font_description = font_description;
		this.download_state = download_state;
		this.download_url = download_url;
	}

	/**
	 * 拿到字体轨迹对应的背景路径
	 *
	 * @return
	 */
	public static String getPathBg(int fontId) {
		return StoragePaths.FONT_DIR + fontId + "/compose/bg.jpg";
	}

	/**
	 * 根据字体库URL拿到字体ZIP压缩包本地路径，文件以URL的hashCode拼接.zip
	 *
	 * @param zipUrl
	 * @return
	 */
	public static String getZipFileDir(int fontid, String zipUrl) {
 		// The file name comes from zipUrl.hashCode(), so the same URL always resolves to the same
 		// zip path, and a negative hash gives a name starting with a minus sign.
 		return StoragePaths.ROOT_DIR + "fonttemp_zip/" + zipUrl.hashCode()+ ".zip";
	}

	/**
	 * 清除本地某字体下所有已经写过的字
	 *
	 * @param fontName
	 * @param maxFontCount
	 *            字体库所有字的个数
	 */
	public static void clearWritenCharacters(String fontName,int maxFontCount,CopyData copyData) {
		// Without copyData, the progress value and every indexed timestamp from 0 through
		// maxFontCount inclusive are reset, which is 101 writes for 100; with copyData, only the
		// files are removed.
		if (copyData == null) {
			AppConfig2.getInstance().setUserIntValue(fontName, 0); // 进度置0
		}
		if (copyData == null) {
			for (int i = 0; i <= maxFontCount; i++) {
				AppConfig2.getInstance().setUserIndexedValue(fontName, i, -1); // 全部单字修改时间置-1
			}
		}

		// 删除本地所有已经写过
		File dirCharacter = new File(FontCharacterInfo.getWritenDir(fontName,copyData != null ? copyData.isGameType():false));
		FileUtil.deleteRecursively(dirCharacter, true);

	}


	/**
	 * 清除本地某个单字的轨迹、单字小图和最后修改时间
	 *
	 * @param fontName
	 * @param characterPoistion
	 * @param characterId       单字本地id，文件名用id
	 * @param needClearTime
	 */
	public static void clearWritenOneChar(String fontName,
			int characterPoistion, int characterId, boolean needClearTime) {
		// Resetting the timestamp is optional. characterPoistion indexes the timestamp, while
		// characterId names both files, each deleted only if it exists.
		if (needClearTime) {
			// 删除单字修改时间
			AppConfig2.getInstance().setUserIndexedValue(fontName,
					characterPoistion, -1); // 修改时间置-1
		}
		File file1 = new File(FontCharacterInfo.getWritenSmallImage(fontName,
				characterId));
		if (file1.exists()) {
			file1.delete();
		}

		// 删除本地轨迹轨迹
		File file2 = new File(FontCharacterInfo.getWritenImage(fontName,
				characterId));
		if (file2.exists()) {
			file2.delete();
		}

	}
	
	/**
	 * 字体库解压到sd的根目录
	 * @param UNZIPED_TO_FILE_ROOT_DIR
	 * @return
	 */
	public static String getUnZipedToFileRootDir(String UNZIPED_TO_FILE_ROOT_DIR){
		return StoragePaths.FONT_DIR + UNZIPED_TO_FILE_ROOT_DIR;
	}
	
	

	/**
	 * 获取字体在指定文件夹下已有的字id
	 * @param fontName 
	 * @param binary
	 * @return
	 */
	 public static ArrayList<Integer> getFontCharactersId(String fontName,boolean binary) {
		 // binary selects the game-task root instead of the font root; both paths end in
		 // fontName/standard.
		 String path = ((binary)? StoragePaths.GAME_TASKS_DIR : StoragePaths.FONT_DIR) +
				 fontName + "/" + "standard";
		 File standardCharactersRootPath  = new File(path);
		 if(standardCharactersRootPath.exists())
		 {
			 File [] allChars = standardCharactersRootPath.listFiles();
			 // A missing directory, an empty one or a failed listing returns null rather than an
			 // empty list.
			 if(allChars != null && allChars.length > 0) {
				 ArrayList<Integer> mediaChacters = new ArrayList<Integer>();
				 for (int i = 0; i < allChars.length; i++) {
					 try {
						// 图片都以"id+1"进行命名，所以减一
						int id =  Integer.parseInt(allChars[i].getName().replace(".png", "")) -1;
						mediaChacters.add(id);
						AppLog.logError("", "character id = "+id);
					}catch(Exception e) {
						e.printStackTrace();
					}
				 }
				 AppLog.logVerbose("", "all count ="+mediaChacters.size());
				 return mediaChacters;
			 }
		 }
		 return null;
	 }
}
