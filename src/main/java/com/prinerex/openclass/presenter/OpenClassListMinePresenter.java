/*
 * Fetches the user's own course list, wraps each course in a ValueHolder for the fragment, and
 * caches non-empty responses to a file. getWrapperList turns a missing or empty list into a single
 * placeholder row, so the view always receives at least one entry. isListEmpty recognises that
 * placeholder, and its result decides the list footer. A failed request or a null info leaves the
 * view untouched.
 */
package com.prinerex.openclass.presenter;

import android.support.annotation.NonNull;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelOpenClassInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassList;
import com.prinerex.common.model.ValueHolder;
import com.prinerex.openclass.fragment.OpenClassListMineFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.ArrayList;
import java.util.List;

public class OpenClassListMinePresenter extends FontWriterPresenter<OpenClassListMineFragment> {
    @ThreadPoint(ThreadType.HTTP)
    public void requestMyClassData() {
        HomeHttp http = createHttpRequest(HomeHttp.class, EncryptionParams.createMarker());
        ModelOpenClassList resp = http.requestMyClassList(new BaseModelReq());
        if (isSuccess(resp, false) && resp.info != null) {
            List<ValueHolder<ModelOpenClassInfo.OpenClassInfo>> data = getWrapperList(resp);
            getView().setData(data);
            // paging receives the raw course list rather than the wrapped list, so the placeholder
            // row is not passed to it.
            paging(resp.info.courselist);
            // True when the only row is the placeholder or the wrapped list is empty.
            getView().showOrHideListFooter(isListEmpty(data));
            // Only a non-empty list is saved under this key, so an empty response does not replace
            // the cached courses.
            if (resp.info != null && resp.info.courselist != null && !resp.info.courselist.isEmpty()) {
                QsHelper.getCacheHelper().saveObject2File(resp, "cache_key_home_my_class_list");
            }
        }
    }

    // status 0 marks a course item, 1 the single empty placeholder
    @NonNull
    private List<ValueHolder<ModelOpenClassInfo.OpenClassInfo>> getWrapperList(ModelOpenClassList resp) {
        ArrayList<ValueHolder<ModelOpenClassInfo.OpenClassInfo>> data = new ArrayList<>();
        // Example: a null info and an empty courselist both give a list of size 1 whose value is
        // null with status 1.
        if (resp == null || resp.info == null || resp.info.courselist == null || resp.info.courselist.isEmpty()) {
            ValueHolder<ModelOpenClassInfo.OpenClassInfo> value = new ValueHolder<>((ModelOpenClassInfo.OpenClassInfo) null);
            value.status = 1;
            data.add(value);
            return data;
        }
        for (ModelOpenClassInfo.OpenClassInfo item : resp.info.courselist) {
            ValueHolder<ModelOpenClassInfo.OpenClassInfo> value = new ValueHolder<>(item);
            value.status = 0;
            data.add(value);
        }
        return data;
    }

    /**
     * True for null, for empty, or for exactly one row with status 1. A single real course has
     * status 0 and counts as non-empty.
     */
    private boolean isListEmpty(List<ValueHolder<ModelOpenClassInfo.OpenClassInfo>> data) {
        return data == null || data.isEmpty() || (data.size() == 1 && data.get(0).status == 1);
    }
}
