/*
 * Fetches the book group category tree and, before handing it to the fragment, makes each parent
 * category appear as the first entry of its own sub-category list, so the parent can be picked
 * like any child.
 */
package com.prinerex.bookgroup.presenter;

import com.prinerex.bookgroup.fragment.BookGroupListMainFragment;
import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.BookGroupHttp;
import com.prinerex.common.http.model.resp.ModelBookGroupCategoryList;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import java.util.ArrayList;

/**
 * @Description: 书籍分类Main
 */
public class BookGroupListMainPresenter extends FontWriterPresenter<BookGroupListMainFragment> {

    @ThreadPoint(ThreadType.HTTP)
    public void requestBookGroupCategoryData() {
        BookGroupHttp http = createHttpRequest(BookGroupHttp.class);
        ModelBookGroupCategoryList categoryList = http.requestBookGroupCategoryData();
        if (isSuccess(categoryList)) {
            changeData(categoryList);
            getView().updateCategoryView(categoryList);
        }
    }

    private void changeData(ModelBookGroupCategoryList resultData) {
        // A null or empty type array is passed on unchanged. A null entry is skipped, and a
        // missing child list is created so the parent entry can still be added.
        if (resultData != null && resultData.typearray != null && !resultData.typearray.isEmpty()) {
            for (ModelBookGroupCategoryList.ModelTypeList typeList : resultData.typearray) {
                if (typeList == null) continue;
                if (typeList.sonarray == null) typeList.sonarray = new ArrayList<>();
                ModelBookGroupCategoryList.ModelType modelType = new ModelBookGroupCategoryList.ModelType();
                modelType.son_id = typeList.parentid;
                modelType.son_name = typeList.parentname;
                // Inserting at index 0 puts the parent ahead of its real sub-categories.
                typeList.sonarray.add(0, modelType);
            }
        }
    }
}
