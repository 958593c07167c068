/*
 * Data model holding a list of points, each with three integer fields, plus two integer values,
 * canvas and levelSize.
 */
package com.prinerex.common.model;

import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelMapInfo extends QsModel {

    public List<ModelMapInfoPoint> points ;
    public int canvas;
    public int levelSize;

    public static class ModelMapInfoPoint extends QsModel{
        public int T;
        public int X;
        public int Y;
    }

}
