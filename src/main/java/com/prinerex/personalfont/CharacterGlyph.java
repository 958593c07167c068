/*
 * Models one character of a personal font by its key, index and name, and builds image file paths
 * under the folder from FontInfoStore.getPersonalFontDir. Instance methods build name-based paths
 * in the standard and contour subfolders. Static helpers build index-based paths in the writen and
 * small subfolders, and deleteFiles removes those two files.
 */
package com.prinerex.personalfont;

import com.prinerex.AppConfig2;

import java.io.File;

public class CharacterGlyph {
    private String fontKey;
    private int index;
    private String charName;
    public int pixelWidth;
    public int pixelHeight;
    public int strokeCount;
    public float scale;
    public float rotation;
    public int score;
    public int status;
    public String fontName;
    /**
     * Only the key, index and name are set here; the public measurement and status fields keep
     * Java defaults (0, 0.0f, null) until a caller assigns them.
     */
    public CharacterGlyph(String fontKey,int index,String charName){
        this.fontKey=fontKey;
        this.index=index;
        this.charName=charName;

    }
    public String getStandardPath(){
        return FontInfoStore.getPersonalFontDir(fontKey)+"/standard/"+charName+".png";
    }
    public String getContourPath(){
        return FontInfoStore.getPersonalFontDir(fontKey)+"/contour/"+charName+".png";
    }
    public static String getContourDir(String fontKey){
        return FontInfoStore.getPersonalFontDir(fontKey)+"/contour";
    }
    public int getIndex(){return index;}
    public static String getStandardDir(String fontKey){
        return FontInfoStore.getPersonalFontDir(fontKey)+"/standard";
    }
    public static String getWrittenPath(String fontKey,int index){
        return FontInfoStore.getPersonalFontDir(fontKey)+"/writen/"+index+".png";
    }
    public static String getSmallPath(String fontKey,int index){
        return FontInfoStore.getPersonalFontDir(fontKey)+"/small/"+index+".png";
    }
    /**
     * Sets the exercise value for charIndex to -1 only when remove is true. It then deletes the
     * small and writen images for index, skipping any that do not exist and ignoring the delete
     * results. Example: key k and index 3 remove .../k/small/3.png and .../k/writen/3.png.
     */
    public static void deleteFiles(String fontKey,int charIndex,int index,boolean remove){
        if(remove){
            AppConfig2.getInstance().setExerciseCharValue(fontKey,charIndex,-1);
        }
        File image=new File(getSmallPath(fontKey,index));
        if(image.exists()){
            image.delete();
        }
        image=new File(getWrittenPath(fontKey,index));
        if(image.exists()){
            image.delete();
        }
    }
    public static boolean isValid(String fontKey){
        return true;
    }
}
