/*
 * Presenter for the copy-writing activity whose error callback passes each exception on to the
 * shared base presenter's handling.
 */
package com.prinerex.function.writing.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.function.writing.CopyWritingActivity;
import com.garletix.qsbase.common.exception.QsException;

public class CopyWritingActivityPresenter extends FontWriterPresenter<CopyWritingActivity> {
    @Override
    public void methodError(QsException exception) {
        super.methodError(exception);
        switch (exception.getExceptionType()) {

        }
    }
}
