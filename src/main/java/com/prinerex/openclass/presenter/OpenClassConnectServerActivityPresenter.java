package com.prinerex.openclass.presenter;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.openclass.OpenClassConnectServerActivity;

/**
 * The customer service screen saves and opens the QR code itself and requests nothing.
 */
public class OpenClassConnectServerActivityPresenter extends FontWriterPresenter<OpenClassConnectServerActivity> {
}
