/*
 * Response whose info holds a courselist, reusing ModelOpenClassInfo.OpenClassInfo as the element
 * type.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelOpenClassList extends BaseModel {
    public CourseListInfo info;

    public static class CourseListInfo extends QsModel {
        public List<ModelOpenClassInfo.OpenClassInfo> courselist;
    }
}
