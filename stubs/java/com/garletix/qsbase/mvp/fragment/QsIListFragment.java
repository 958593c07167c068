// Stands in for the qsbase framework: a list fragment view holding items of type D.
package com.garletix.qsbase.mvp.fragment;

import java.util.List;

public interface QsIListFragment<D> extends QsIFragment {
    List<D> getData();

    void setData(List<D> data);
}
