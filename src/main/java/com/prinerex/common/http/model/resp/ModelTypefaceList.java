/*
 * Response whose zk list holds FontLibDetailInfoTop entries, the type that ModelTypefaceInfo
 * carries singly.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.bean.FontLibDetailInfoTop;
import com.prinerex.common.http.model.BaseModel;

import java.util.List;

public class ModelTypefaceList extends BaseModel {
    public List<FontLibDetailInfoTop> zk;
}
