/*
 * Response whose book list holds entries that each carry a language list of language_id and text
 * pairs, so text sits two lists deep.
 */
package com.prinerex.common.http.model.resp;

import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelPracticeContent extends BaseModel {
    public List<ContentData> book;

    public static class ContentData extends QsModel {
        public List<LanguageModel> language;
    }

    public static class LanguageModel extends QsModel {
        public String language_id;
        public String text;
    }
}
