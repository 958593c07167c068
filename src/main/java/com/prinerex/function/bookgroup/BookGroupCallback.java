/*
 * Receives the results of BookGroupApi requests. Each method here is an empty no-op, so a caller
 * subclasses it and overrides only the results it needs. Every method gets isSuccess false only
 * when no connection result came back; true can still arrive with a null response.
 */
package com.prinerex.function.bookgroup;

import android.view.View;

import com.prinerex.bean.BookGroupAddResutl;
import com.prinerex.bean.BookGroupBookListOfMine;
import com.prinerex.bean.BookGroupFriendList;
import com.prinerex.bean.BookGroupTypeList;
import com.prinerex.bean.BookGroupUserList;
import com.prinerex.bean.RequestResponse;

public class BookGroupCallback {

    /**
     * 添加书集返回
     */
    public void onAddFontSetResult(boolean isSuccess, BookGroupAddResutl response) {
    }

    /**
     * 字友页返回
     */
    public void onFriendListResult(boolean isSuccess, BookGroupFriendList response, boolean pushRefresh) {

    }

    /**
     * 字库页返回
     */
    public void onMyBookListResult(boolean isSuccess, BookGroupBookListOfMine response, boolean pushRefresh) {

    }

    /**
     * 搜索页返回
     */
    public void onUserListResult(boolean isSuccess, BookGroupUserList response, boolean pushRefresh, String key) {

    }

    /**
     * 分类页返回
     */
    public void onCategoryListResult(boolean isSuccess, BookGroupTypeList response) {
    }

    public void onRemoveFontResult(boolean isSuccess, RequestResponse response) {

    }

    /**
     * sendTxt and userId are the View and sendUserId given to inviteToTakeFontSet, returned
     * unchanged.
     */
    public void onInviteResult(boolean isSuccess, RequestResponse response, View sendTxt, String userId) {

    }

    public void onReportResult(boolean isSuccess, RequestResponse response) {

    }
}
