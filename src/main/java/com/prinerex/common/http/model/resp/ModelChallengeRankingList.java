/*
 * Response wrapping a ModelBookCopyUserList in info, reusing that type's fields.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;

public class ModelChallengeRankingList extends BaseModel {
    public ModelBookCopyUserList info;
}
