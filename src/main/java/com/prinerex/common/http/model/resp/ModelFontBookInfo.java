/*
 * Response describing one book with names, picture, counts, share info and lists of design
 * pictures, marks and practising users. Page counts are derived on demand: the two getters pass
 * complete_page or zxcomplete_page through countPages, which counts comma-separated items.
 */
package com.prinerex.common.http.model.resp;

import android.text.TextUtils;
import com.prinerex.common.http.model.BaseModel;
import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ModelFontBookInfo extends BaseModel {
    public String book_id;
    public String book_name;
    public String s_pic;
    public String ziku_name;
    public String date;
    public String average_score;
    public String join_count;
    public String page_count;
    public String total_count;
    public String complete_count;
    public String zxcomplete_count;
    public String complete_page;
    public String zxcomplete_page;
    public String h5_pdfpath;
    public String shareInfo;
    public int is_write;
    public List<String> design_pic;
    public List<MarkModel> mark;
    public List<PractiseUserModel> pract_user;

    /**
     * Only is_write == 1 gives true; 0, which is also the unset default, and any other value give
     * false.
     */
    public boolean isWrite() {
        return is_write == 1;
    }

    /**
     * complete_page and zxcomplete_page list the finished pages, separated by commas.
     */
    public String getCompletePageCount() {
        return countPages(complete_page);
    }

    public String getZXCompletePageCount() {
        return countPages(zxcomplete_page);
    }

    /**
     * Splits on commas: "1,3,5" gives "3", "1,2," gives "2" because split drops trailing empty
     * items, and null or "" give "0" through TextUtils.isEmpty.
     */
    private static String countPages(String pages) {
        return TextUtils.isEmpty(pages) ? "0" : String.valueOf(pages.split(",").length);
    }

    public static class MarkModel extends QsModel {
        public String mark_name;
    }

    public static class PractiseUserModel extends QsModel {
        public String user_img;
    }
}
