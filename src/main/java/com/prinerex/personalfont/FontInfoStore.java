/*
 * Works out where a personal font's files live and reads and writes its line-based info.cfg. The
 * folder joins StoragePaths.ROOT_DIR, a hidden .personalfont folder, the user id number from
 * DraftManager and the font key. Every path therefore depends on the current user.
 */
package com.prinerex.personalfont;

import com.prinerex.AppLog;
import com.prinerex.StoragePaths;
import com.prinerex.old.DraftManager;
import com.prinerex.util.NumberFormatUtils;

import java.io.File;
import java.util.ArrayList;

public class FontInfoStore {
    public static String getPersonalFontDir(String fontKey){
        return StoragePaths.ROOT_DIR+".personalfont/"+ DraftManager.getInstance().getUserIdNumber()+"/"+fontKey;
    }
    public static String getLocalInfoDir(String fontKey){
        return getPersonalFontDir(fontKey)+"/localinfo";
    }
    public static String getInfoFile(String fontKey){
        return getLocalInfoDir(fontKey)+"/info.cfg";
    }
    /**
     * If loadInfo returns a list with the same number of lines, only non-null, non-empty entries
     * of infoList replace the old ones, so blank entries keep their earlier values. Example: old
     * [a,b,c] and new [x,"",z] give [x,b,z]. With a null result or a different count, infoList is
     * written unchanged. Any exception makes the method return false.
     */
    public static boolean saveInfo(String fontKey, ArrayList<String> infoList){
        try {
            ArrayList<String> oldInfoList=loadInfo(fontKey);
            if(oldInfoList != null && oldInfoList.size()==infoList.size()){
                AppLog.logError("","更新信息");
                for(int i=0;i<infoList.size();i++){
                    String str=infoList.get(i);
                    if(str !=null && !str.equals("") && i<oldInfoList.size()){
                        oldInfoList.set(i,str);
                    }
                }
                NumberFormatUtils.writeLines(oldInfoList,new File(FontInfoStore.getInfoFile(fontKey)));
            }else{
                AppLog.logError("","存储信息");
                NumberFormatUtils.writeLines(infoList,new File(FontInfoStore.getInfoFile(fontKey)));
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }
    public static ArrayList<String> loadInfo(String fontKey){
        return NumberFormatUtils.readLines(new File(FontInfoStore.getInfoFile(fontKey)));
    }
    public static ArrayList<int[]> rangeCache=new ArrayList<>();
}
