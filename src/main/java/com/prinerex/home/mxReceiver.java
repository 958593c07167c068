/*
 * Subclasses JPushMessageReceiver without overriding anything, so its callbacks keep the library's
 * default handling.
 */
package com.prinerex.home;

import cn.jpush.android.service.JPushMessageReceiver;

public class mxReceiver extends JPushMessageReceiver {
}
