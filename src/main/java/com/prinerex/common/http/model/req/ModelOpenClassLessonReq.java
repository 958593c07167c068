/*
 * Request holder adding lesson_id, last_id and content strings to BaseModelReq, with no logic.
 */
package com.prinerex.common.http.model.req;

import com.prinerex.common.http.model.BaseModelReq;

public class ModelOpenClassLessonReq extends BaseModelReq {
    public String lesson_id;
    public String last_id;
    public String content;
}
