/*
 * Holds one template as read from its XML file, including the font slots and the inner box. copy()
 * makes a new model with the scalar fields and a new fonts list, and equals() compares only
 * layoutType and tag.
 */
package com.prinerex.local.modelxml;

import java.util.ArrayList;

public class TemplateModel {
    public int type;
    public String name;
    public int layoutType;
    public String tag;
    public String path;
    public int fontCount;
    public int[] innerBox;
    public ArrayList<FontInfo2> fonts;

    public RandomConfig detail;

    @Override
    public Object clone() throws CloneNotSupportedException{
        return this.copy();
    }

    public TemplateModel copy()
    {
        TemplateModel copy = new TemplateModel();
        copy.type = this.type;
        copy.name = this.name;
        copy.layoutType = this.layoutType;
        copy.tag = this.tag;
        copy.path = this.path;
        copy.fontCount = this.fontCount;
        // ArrayList.clone is shallow, so the copy shares the same FontInfo2 objects, and a null
        // fonts list throws here. innerBox and detail keep their defaults in the copy.
        copy.fonts = (ArrayList<FontInfo2>) this.fonts.clone();
        return copy;
    }

    public boolean equals(Object obj){
        try{
            // Concatenating with "" turns a null tag into "null", so two null tags compare equal.
            // A null or non-TemplateModel argument throws inside the try and yields false.
            return ((TemplateModel) obj).layoutType == layoutType &&
                    (""+((TemplateModel) obj).tag).equals(""+tag);
        } catch (Exception e){
            return false;
        }
    }
}
