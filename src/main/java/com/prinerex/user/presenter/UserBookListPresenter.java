/*
 * Loads a user's books page by page over HTTP and feeds them to the list fragment as rows of
 * three. requestBookList packs its arguments and a join point into a closure for ThreadAspect, and
 * requestBookListBody does the work. That body reuses one lazily made UserHttp, keeps lastId as
 * the paging cursor, and keeps originalList as a flat copy of every loaded book. A fresh load
 * resets the cursor and replaces both the flat list and the view data, while a load-more appends
 * to them.
 */
package com.prinerex.user.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.resp.ModelBookInfo;
import com.prinerex.common.http.model.resp.ModelUserBookList;
import com.prinerex.user.fragment.UserBookListFragment;
import com.prinerex.user.fragment.UserMainFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class UserBookListPresenter extends FontWriterPresenter<UserBookListFragment> {
    /**
     * Built once in the static initializer and shared by every join point made for
     * requestBookList.
     */
    private static JoinPoint.StaticPart requestBookListPart = null;
    private UserHttp             http;
    /**
     * Book id of the last loaded book; it is sent as the cursor for the next page and blanked on a
     * fresh load.
     */
    private String               lastId;
    /**
     * Flat list of every loaded book in order; the view receives the same books grouped by three.
     */
    private List<ModelBookInfo>  originalList = new ArrayList<>();

    static {
        initJoinPointParts();
    }

    // Static join point description used when dispatching through ThreadAspect
    private static void initJoinPointParts() {
        Factory factory = new Factory("UserBookListPresenter.java", UserBookListPresenter.class);
        requestBookListPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestBookList", "com.prinerex.user.presenter.UserBookListPresenter",
                "java.lang.String:boolean:com.prinerex.user.fragment.UserMainFragment$OnChildListTitleChanged",
                "targetUserId:isLoadingMore:listener", "", "void"), 27);
    }

    static final void requestBookListBody(UserBookListPresenter presenter, String targetUserId, boolean isLoadingMore,
            UserMainFragment.OnChildListTitleChanged listener, JoinPoint point) {
        // Created on first use and kept for later pages.
        if (presenter.http == null) presenter.http = presenter.createHttpRequest(UserHttp.class);
        if (isLoadingMore) {
            ModelUserBookList userBookList = presenter.http.requestUserBookList(targetUserId, presenter.lastId);
            if (presenter.isSuccess(userBookList)) {
                presenter.originalList.addAll(userBookList.books);
                presenter.getView().addData(presenter.createBeautyData(userBookList.books));
                presenter.setLastId(userBookList.books);
                presenter.paging(userBookList.books);
                if (listener != null) listener.onChanged(0, userBookList.totalcount);
            }
        } else {
            // The cursor is cleared before requesting, so a stale cursor from earlier paging is
            // never sent.
            presenter.lastId = "";
            ModelUserBookList userBookList = presenter.http.requestUserBookList(targetUserId, presenter.lastId);
            if (presenter.isSuccess(userBookList)) {
                List<ModelBookInfo[]> beautyData = presenter.createBeautyData(userBookList.books);
                // Cleared only after a successful reply, so a failed refresh keeps the old books.
                presenter.originalList.clear();
                presenter.originalList.addAll(userBookList.books);
                presenter.getView().setData(beautyData);
                // The footer shows only when at least one row came back.
                presenter.getView().setFooterVisible(!beautyData.isEmpty());
                presenter.setLastId(userBookList.books);
                presenter.paging(userBookList.books);
                if (listener != null) listener.onChanged(0, userBookList.totalcount);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestBookList(String targetUserId, boolean isLoadingMore, UserMainFragment.OnChildListTitleChanged listener) {
        try {
            JoinPoint point = Factory.makeJP(requestBookListPart, this, this,
                    new Object[]{targetUserId, Conversions.booleanObject(isLoadingMore), listener});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, targetUserId, Conversions.booleanObject(isLoadingMore), listener, point};
            // runs requestBookListBody on the aspect's http executor
            aspect.onCheckNetHttpExecutor(new BookListRequestClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public List<ModelBookInfo> getOriginalData() {
        return originalList;
    }

    public List<ModelBookInfo[]> createBeautyData(List<ModelBookInfo> list) {
        List<ModelBookInfo[]> currentList = new ArrayList<>();
        ModelBookInfo[] books = new ModelBookInfo[3];
        int size = list.size();
        int index;
        for (int i = 0; i < size; i++) {
            // Position within the current row: 0 starts a new three-slot array, and 1 and 2 fill
            // it. For example, seven books give three rows, [0,1,2], [3,4,5] and [6,null,null],
            // and an empty list gives no rows.
            index = i % 3;
            if (index == 0) {
                books = new ModelBookInfo[3];
                books[index] = list.get(i);
                currentList.add(books);
            } else {
                books[index] = list.get(i);
            }
        }
        return currentList;
    }

    private void setLastId(List<ModelBookInfo> books) {
        // A null or empty page keeps the previous cursor.
        if (books == null || books.isEmpty()) return;
        lastId = books.get(books.size() - 1).book_id;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
