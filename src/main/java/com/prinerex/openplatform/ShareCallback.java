package com.prinerex.openplatform;

/**
 * Results of PlatformLogic's bind and share calls, each with the platform name. Every method does
 * nothing by default, so a caller overrides only the results it shows.
 */
public class ShareCallback {

    public void onSuccess(String platformName) {
    }

    public void onFailure(String platformName) {
    }

    public void onCancel(String platformName) {
    }

    public void onShareSuccess(String platformName) {
    }

    public void onShareFailed(String platformName) {
    }

    public void onShareCanceled(String platformName) {
    }
}
