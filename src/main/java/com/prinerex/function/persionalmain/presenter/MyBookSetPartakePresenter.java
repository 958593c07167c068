/*
 * Loads the books an account took part in, page by page through UserHttp, on the ThreadType.HTTP
 * thread. A refresh sends cursor "0" and replaces the list, and a load-more sends the saved cursor
 * and appends. Before the view gets the data, createBeautyData regroups the flat list into rows of
 * two. paging and the cursor both work from the flat list, so the cursor becomes the info_id of
 * the last book received.
 */
package com.prinerex.function.persionalmain.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelBookList;
import com.prinerex.function.persionalmain.fragment.MyBookSetPartakeFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.ArrayList;
import java.util.List;

/**
 * 我参与的字帖集列表
 */
public class MyBookSetPartakePresenter extends FontWriterPresenter<MyBookSetPartakeFragment> {
    /**
     * Cursor for the next page; null until the first refresh sets it to "0".
     */
    private String lastId;

    @ThreadPoint(ThreadType.HTTP)
    public void requestBookSetPartakeData(boolean isLoadingMore, String userId) {
        UserHttp userHttp = createHttpRequest(UserHttp.class);
        if (isLoadingMore) {
            ModelBookList bookList = userHttp.requestMyBookSetPartakeList(lastId, "0", userId);
            if (isSuccess(bookList, true)) {
                getView().addData(createBeautyData(bookList.fontlist));
                paging(bookList.fontlist);
                // The cursor comes from the flat list, not the paired rows, so an odd-sized page
                // still advances to its true last book.
                if (bookList.fontlist != null && !bookList.fontlist.isEmpty())
                    lastId = bookList.fontlist.get(bookList.fontlist.size() - 1).info_id;
            }
        } else {
            lastId = "0";
            ModelBookList bookList = userHttp.requestMyBookSetPartakeList(lastId, "0", userId);
            if (isSuccess(bookList, true)) {
                getView().setData(createBeautyData(bookList.fontlist));
                paging(bookList.fontlist);
                if (bookList.fontlist != null && !bookList.fontlist.isEmpty())
                    lastId = bookList.fontlist.get(bookList.fontlist.size() - 1).info_id;
            }
        }
    }

    /**
     * Pairs consecutive books into rows: 5 books give [0,1], [2,3], [4]; 4 books give [0,1],
     * [2,3]; a null or empty list gives an empty result.
     */
    private ArrayList<ModelBookInfo[]> createBeautyData(List<ModelBookInfo> fontlist) {
        ArrayList<ModelBookInfo[]> beautyList = new ArrayList<>();
        if (fontlist == null) return beautyList;
        ModelBookInfo[] group = new ModelBookInfo[2];
        int lastIndex = fontlist.size() - 1;
        for (int i = 0, size = lastIndex + 1; i < size; i++) {
            ModelBookInfo item = fontlist.get(i);
            if (i % 2 == 0) {
                // Each even index starts a new row, one slot long only when that book is the final
                // one, and that row is added at once because no odd partner follows.
                group = new ModelBookInfo[i == lastIndex ? 1 : 2];//最后一条单独占一行
                group[0] = item;
                if (i == lastIndex) {
                    beautyList.add(group);
                }
            } else {
                // An odd index fills the second slot of the row started at the previous even
                // index, which completes the row.
                group[1] = item;
                beautyList.add(group);
            }
        }
        return beautyList;
    }
}
