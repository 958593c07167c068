/*
 * Sends the event module's requests to the mobile API and reports each result through an
 * EventCallback. Every public method runs its work on a ThreadRunner thread. Each one builds
 * LabelPair parameters ending with the client version, device summary and OS tag, calls
 * HttpClient, and parses the JSON body with Gson into the bean its hook expects. A null result or
 * failed connection gives success false. A connected reply gives success true with the parsed
 * bean, or with null when the body is empty or will not parse. Callbacks therefore run on the
 * worker thread, and callers must switch threads before touching views.
 */
package com.prinerex.function.events;

import android.text.TextUtils;

import com.prinerex.AppLog;
import com.prinerex.ApiUrls;
import com.prinerex.FontApplication;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.BooksList;
import com.prinerex.bean.EventInfo;
import com.prinerex.bean.EventList;
import com.prinerex.bean.HttpRequestResult;
import com.prinerex.bean.RequestResponse;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.HttpClient;
import com.prinerex.util.SystemInfoUtils;
import com.prinerex.util.pair.LabelPair;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动业务逻辑处理类
 */
public class EventService {

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private EventService() {
    }

    private static EventService instance;

    /**
     * Creates the single instance on the first call and returns that same object afterwards. The
     * service keeps no other state between calls.
     */
    public static EventService getInstance() {
        if (instance == null) {
            instance = new EventService();
        }
        return instance;
    }

    /**
     * Fetches one page of the event list, sending maxId and minId as the id bounds. isRefresh is
     * passed back untouched so the caller can tell a refresh reply from a load-more reply.
     * EventListActivity sends maxId 0 and minId either 0 or the smallest id it already holds.
     */
    public void loadEventList(final int maxId, final int minId, final boolean isRefresh, final EventCallback callback) {
        AppLog.logInfo("", "getEventsListInfo");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> params = new ArrayList<LabelPair>();
                // The module and action travel as the m and a parameters, which select the server
                // handler that answers.
                params.add(new LabelPair("m", "Activity"));
                params.add(new LabelPair("a", "g_activity"));
                // The type filter is fixed at 0 for every list request made here.
                params.add(new LabelPair("activity_type", "0"));
                // Ints become strings by concatenation, so a cursor of 0 is sent as the text 0.
                params.add(new LabelPair("activity_id_max", "" + maxId));
                params.add(new LabelPair("activity_id_min", "" + minId));
                params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL, params, false);
                // A null result or failed connection skips parsing and reports success false
                // below.
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "result getEventsListInfo" + result.responseCode);
                    // An empty body still counts as success, with a null list, which the list
                    // screen treats as no events or no more events.
                    if (TextUtils.isEmpty(result.result)) {
                        if (callback != null) {
                            callback.onEventList(true, null, isRefresh);
                        }
                    } else {
                        AppLog.logInfo("", "result getEventsListInfo" + result.result);
                        if (callback != null) {
                            // Parsing happens only when a callback exists, since nothing else uses
                            // the bean.
                            EventList list = null;
                            try {
                                list = new Gson().fromJson(result.result, EventList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (list != null) {
                                callback.onEventList(true, list, isRefresh);
                            } else {
                                // Reached when Gson yields null. The caller then sees the same
                                // success-with-null it would get for an empty body, so it cannot
                                // tell the two apart.
                                callback.onEventList(true, null, isRefresh);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        // Reports a transport failure. isRefresh is still passed so the caller can
                        // stop the right indicator.
                        callback.onEventList(false, null, isRefresh);
                    }
                }
            }
        });

    }

    /**
     * Fetches the detail of one event by id and reports it through onEventInfo, with the same
     * success and null rules as loadEventList.
     */
    public void loadEventInfo(final int eventId, final EventCallback callback) {
        AppLog.logInfo("", "getEventInfo");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> params = new ArrayList<LabelPair>();
                params.add(new LabelPair("m", "Activity"));
                params.add(new LabelPair("a", "g_activitydetail"));
                params.add(new LabelPair("activity_id", "" + eventId));
                params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL, params, false);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "result getEventInfo" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        if (callback != null) {
                            callback.onEventInfo(true, null);
                        }
                    } else {
                        AppLog.logInfo("", "result getEventInfo" + result.result);
                        if (callback != null) {
                            EventInfo info = null;
                            try {
                                info = new Gson().fromJson(result.result, EventInfo.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (info != null) {
                                callback.onEventInfo(true, info);
                            } else {
                                callback.onEventInfo(true, null);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onEventInfo(false, null);
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of the books entered in an event. pageIndex is sent as given, with no range
     * check, and isRefresh is handed back with the result.
     */
    public void loadBooksOfEvent(final int activityId, final int pageIndex, final boolean isRefresh, final EventCallback callback) {
        AppLog.logInfo("", "getBooksOfEventFromServer");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> params = new ArrayList<LabelPair>();
                params.add(new LabelPair("m", "Activity"));
                params.add(new LabelPair("a", "g_activitybook"));
                params.add(new LabelPair("pageIndex", "" + pageIndex));
                params.add(new LabelPair("activity_id", "" + activityId));
                params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL, params, false);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "result getBooksOfEventFromServer" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        if (callback != null) {
                            callback.onBooksList(true, null, isRefresh);
                        }
                    } else {
                        AppLog.logInfo("", "result getBooksOfEventFromServer" + result.result);
                        if (callback != null) {
                            BooksList listItem = null;
                            try {
                                listItem = new Gson().fromJson(result.result, BooksList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (listItem != null) {
                                callback.onBooksList(true, listItem, isRefresh);
                            } else {
                                callback.onBooksList(true, null, isRefresh);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onBooksList(false, null, isRefresh);
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether a user may take part in an event, and reports the reply through
     * onRequestResponse.
     */
    public void checkCanTakepart(final int userId, final int activityId, final EventCallback callback) {
        AppLog.logInfo("", "getEventCanTakepart");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<LabelPair> params = new ArrayList<LabelPair>();
                // Unlike the other requests, module and action are not in this list; they travel
                // in the query string of the URL below.
                params.add(new LabelPair("activity_id", "" + activityId));
                params.add(new LabelPair("user_id", "" + userId));
                params.add(new LabelPair("clientSW", AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils.getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils.getOsVersionTag()));
                // Both ids are written at error level before the request is sent.
                AppLog.logError("", "activity_id=" + activityId);
                AppLog.logError("", "user_id=" + userId);
                // The third argument is true here and false in the other three requests.
                HttpRequestResult result = HttpClient.getInstance().request(ApiUrls.MOBILE_PHP_URL + "?m=Activity&a=g_activityvalidate", params, true);
                if (result != null && result.isConnectionOk()) {
                    AppLog.logInfo("", "result getEventCanTakepart" + result.responseCode);
                    if (TextUtils.isEmpty(result.result)) {
                        if (callback != null) {
                            callback.onRequestResponse(true, null);
                        }
                    } else {
                        AppLog.logInfo("", "result getEventCanTakepart" + result.result);
                        if (callback != null) {
                            RequestResponse response = null;
                            try {
                                response = new Gson().fromJson(result.result, RequestResponse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response != null) {
                                callback.onRequestResponse(true, response);
                            } else {
                                callback.onRequestResponse(true, null);
                            }
                        }
                    }
                } else {
                    // A transport failure gives success false with a null response, as in the
                    // other three methods.
                    if (callback != null) {
                        callback.onRequestResponse(false, null);
                    }
                }
            }
        });
    }
}
