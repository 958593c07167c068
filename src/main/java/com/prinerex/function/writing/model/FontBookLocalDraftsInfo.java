/*
 * Draft state: a source id, a brush colour string, brush type and width ints, and a list of
 * CreationSourceData.WordInfo words.
 */
package com.prinerex.function.writing.model;

import com.prinerex.creation.model.CreationSourceData;

import java.util.ArrayList;

public class FontBookLocalDraftsInfo {
    public String sourceId;
    public String brushColor;
    public int brushType;
    public int brushWidth;
    public ArrayList<CreationSourceData.WordInfo> wordList;
}
