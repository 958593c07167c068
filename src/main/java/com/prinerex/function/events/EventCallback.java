/*
 * Base of empty hooks that EventService calls with a success flag and the parsed bean, or null;
 * subclasses override only the hooks they need.
 */
package com.prinerex.function.events;

import com.prinerex.bean.BooksList;
import com.prinerex.bean.EventInfo;
import com.prinerex.bean.EventList;
import com.prinerex.bean.RequestResponse;

/**
 * 活动接口回调类 结果为在后台线程回调
 */
public class EventCallback {

    public void onEventList(boolean success, EventList list, boolean isRefresh) {

    }

    public void onEventInfo(boolean success, EventInfo info) {

    }

    public void onBooksList(boolean success, BooksList list, boolean isRefresh) {

    }

    public void onRequestResponse(boolean success, RequestResponse response) {

    }
}
