/*
 * Declares no fields of its own, so only what BaseModel declares gets filled.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

public class ModerBookListData extends BaseModel {
}
