/*
 * Fetches background-picture and template data from one mobile endpoint and reports each outcome
 * through a callback object. Each of the four fetch methods builds a parameter list and queues a
 * Runnable on ThreadRunner. The list's m and a values select the server action, and the client
 * version, device summary and OS tag are appended. The Runnable posts the list through HttpClient,
 * decodes the body with Gson into the matching bean, and passes it to BgpicCallback or
 * TemplateCallback. The boolean the caller supplies is never sent to the server; it is handed back
 * unchanged so the caller can tell its requests apart.
 */
package com.prinerex.function.templetebglib;

import android.text.TextUtils;

import com.prinerex.AppLog;
import com.prinerex.ApiUrls;
import com.prinerex.FontApplication;
import com.prinerex.ThreadRunner;
import com.prinerex.bean.BgDetail;
import com.prinerex.bean.BgpicLibList;
import com.prinerex.bean.HttpRequestResult;
import com.prinerex.bean.TemplateDetail;
import com.prinerex.bean.TemplateLibList;
import com.prinerex.util.AppVersionUtil;
import com.prinerex.util.HttpClient;
import com.prinerex.util.SystemInfoUtils;
import com.prinerex.util.pair.LabelPair;
import com.prinerex.util.pair.StringPair;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BgTemplateService {


    /**
     * Created on the first getInstance call; the class keeps no other fields, so all callers share
     * one instance with no per-request state.
     */
    private static BgTemplateService instance;

    /**
     * Private so that instances are only obtained through getInstance.
     */
    private  BgTemplateService(){

    }

    /**
     * Lazily creates the singleton with a plain null check and returns the same object on every
     * later call.
     */
    public static BgTemplateService getInstance(){
        if(instance==null)
            instance=new BgTemplateService();
        return instance;
    }


    /**
     * Requests the background-picture library list and calls onBgpicListResult at most once, and
     * only when callback is non-null. success is false only when HttpClient returns null or
     * reports a failed connection. A connected request with an empty or undecodable body still
     * reports success true, with a null list.
     */
    public void fetchBgpicList(boolean istest,BgpicCallback callback){
        AppLog.logInfo("LogicPersonal","getBgpicFromServer");
        // All network and parsing work, including the callback, runs inside this Runnable, so the
        // callback fires on whatever thread ThreadRunner uses rather than necessarily the
        // caller's.
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> params=new ArrayList<StringPair>();
                // m=Standard with a=g_standard selects the list action; fetchBgpicDetail uses the
                // same m with a=g_standarddetail on the same URL.
                params.add(new LabelPair("m",
                        "Standard"));
                params.add(new LabelPair("a",
                        "g_standard"));
                // The version, device summary and OS tag are sent with every request in this
                // class, in the same order after the action-specific parameters.
                params.add(new LabelPair("clientSW",
                        AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils
                        .getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils
                        .getOsVersionTag()));
                HttpRequestResult result=HttpClient.getInstance().request(
                        ApiUrls.MOBILE_PHP_URL, params, false);
                // A null result and a failed connection are treated the same and yield (false,
                // null, istest).
                if(result!=null&&result.isConnectionOk()){
                    AppLog.logInfo("LogicPersonal", "getBgpicFromServer responseCode:"
                            + result.responseCode);
                    // For example, a connected response whose body is "" or null yields (true,
                    // null, istest) without trying to decode anything.
                    if(TextUtils.isEmpty(result.result)){
                        AppLog.logInfo("LogicPersonal",
                                "getBgpicFromServer response:空");
                        if(callback!=null)
                            callback.onBgpicListResult(true,null,istest);
                    }else{
                        AppLog.logInfo("LogicPersonal", "getBgpicFromServer response:"
                                + result.result);
                        BgpicLibList bgpiclist;
                        // Decoding is skipped entirely when there is no callback to receive it,
                        // though the raw response has already been logged above.
                        if(callback!=null){
                            try {
                                Gson gson=new Gson();
                                bgpiclist=gson.fromJson(result.result,BgpicLibList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                bgpiclist=null;
                            }
                            // Both branches report success true; a null list here means the server
                            // answered but nothing usable was decoded.
                            if(bgpiclist!=null){
                                callback.onBgpicListResult(true,bgpiclist,istest);
                            }else{
                                callback.onBgpicListResult(true,null,istest);
                            }
                        }
                    }
                }else{
                    if(callback!=null)
                        callback.onBgpicListResult(false,null,istest);
                }
            }
        });

    }

    /**
     * Requests one background picture's details by standId and reports through onBgDetailResult,
     * following the same outcome rules as fetchBgpicList. flag is only echoed back to the
     * callback.
     */
    public void fetchBgpicDetail(final String standId,boolean flag,BgpicCallback callback ){
        AppLog.logInfo("LogicPersonal","getBgpicDetailInfoFromServer");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> params=new ArrayList<StringPair>();
                params.add(new LabelPair("m",
                        "Standard"));
                params.add(new LabelPair("a",
                        "g_standarddetail"));
                // standId is sent as given; no null or empty check is made before the request.
                params.add(new LabelPair("stand_id",
                        standId));
                params.add(new LabelPair("clientSW",
                        AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils
                        .getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils
                        .getOsVersionTag()));
                HttpRequestResult result=HttpClient.getInstance().request(
                        ApiUrls.MOBILE_PHP_URL, params, false);
                // No result or a failed connection gives (false, null, flag).
                if(result!=null&&result.isConnectionOk()){
                    AppLog.logInfo("LogicPersonal", "getBgpicDetailInfoFromServer responseCode:"
                            + result.responseCode);
                    // A connected but empty body gives (true, null, flag).
                    if(TextUtils.isEmpty(result.result)){
                        AppLog.logInfo("LogicPersonal",
                                "getBgpicDetailInfoFromServer response:空");
                        if(callback!=null)
                            callback.onBgDetailResult(true,null,flag);
                    }else{
                        AppLog.logInfo("LogicPersonal", "getBgpicFromServer response:"
                                + result.result);
                        BgDetail bgdetail;
                        // Parsing only happens when a callback exists to receive the BgDetail.
                        if(callback!=null){
                            try {
                                Gson gson=new Gson();
                                bgdetail=gson.fromJson(result.result,BgDetail.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                bgdetail=null;
                            }
                            if(bgdetail!=null){
                                callback.onBgDetailResult(true,bgdetail,flag);
                            }else{
                                callback.onBgDetailResult(true,null,flag);
                            }
                        }
                    }
                }else{
                    if(callback!=null)
                        callback.onBgDetailResult(false,null,flag);
                }
            }
        });
    }

    /**
     * Requests the template library list with m=Template and a=g_template and reports through
     * onTemplateListResult. success is false only when the connection fails; an empty or
     * undecodable body gives true with a null list, and istest is echoed unchanged.
     */
    public void fetchTemplateList(boolean istest, TemplateCallback callback){
        AppLog.logInfo("LogicPersonal","getTemplateFromServer");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> params=new ArrayList<StringPair>();
                params.add(new LabelPair("m",
                        "Template"));
                params.add(new LabelPair("a",
                        "g_template"));
                params.add(new LabelPair("clientSW",
                        AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils
                        .getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils
                        .getOsVersionTag()));
                HttpRequestResult result=HttpClient.getInstance().request(
                        ApiUrls.MOBILE_PHP_URL, params, false);
                // No result or a failed connection gives (false, null, istest).
                if(result!=null&&result.isConnectionOk()){
                    AppLog.logInfo("LogicPersonal", "getTemplateFromServer responseCode:"
                            + result.responseCode);
                    // A connected but empty body gives (true, null, istest).
                    if(TextUtils.isEmpty(result.result)){
                        AppLog.logInfo("LogicPersonal",
                                "getTemplateFromServer response:空");
                        if(callback!=null)
                            callback.onTemplateListResult(true,null,istest);
                    }else{
                        AppLog.logInfo("LogicPersonal", "getTemplateFromServer response:"
                                + result.result);
                        TemplateLibList templatelist;
                        if(callback!=null){
                            try {
                                Gson gson=new Gson();
                                templatelist=gson.fromJson(result.result,TemplateLibList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                templatelist=null;
                            }
                            if(templatelist!=null){
                                callback.onTemplateListResult(true,templatelist,istest);
                            }else{
                                callback.onTemplateListResult(true,null,istest);
                            }
                        }
                    }
                }else{
                    if(callback!=null)
                        callback.onTemplateListResult(false,null,istest);
                }
            }
        });

    }

    /**
     * Requests one template's details by templateId via a=g_templatedetail and reports through
     * onTemplateDetailResult, with the same success and null rules as the other fetches. flag is
     * passed back untouched.
     */
    public void fetchTemplateDetail(final String templateId, boolean flag, TemplateCallback callback){
        AppLog.logInfo("LogicPersonal","getTemplateDetailInfoFromServer");
        ThreadRunner.create().execute(new Runnable() {
            @Override
            public void run() {
                List<StringPair> params=new ArrayList<StringPair>();
                params.add(new LabelPair("m",
                        "Template"));
                params.add(new LabelPair("a",
                        "g_templatedetail"));
                // templateId is sent as given, without validation.
                params.add(new LabelPair("template_id",
                        templateId));
                params.add(new LabelPair("clientSW",
                        AppVersionUtil.getVersionName(FontApplication.getInstance())));
                params.add(new LabelPair("ptype", SystemInfoUtils
                        .getDeviceSummary()));
                params.add(new LabelPair("sys", SystemInfoUtils
                        .getOsVersionTag()));
                HttpRequestResult result=HttpClient.getInstance().request(
                        ApiUrls.MOBILE_PHP_URL, params, false);
                // No result or a failed connection gives (false, null, flag).
                if(result!=null&&result.isConnectionOk()){
                    AppLog.logInfo("LogicPersonal", "getTemplateDetailInfoFromServer responseCode:"
                            + result.responseCode);
                    // A connected but empty body gives (true, null, flag).
                    if(TextUtils.isEmpty(result.result)){
                        AppLog.logInfo("LogicPersonal",
                                "getTemplateDetailInfoFromServer response:空");
                        if(callback!=null)
                            callback.onTemplateDetailResult(true,null,flag);
                    }else{
                        AppLog.logInfo("LogicPersonal", "getTemplateFromServer response:"
                                + result.result);
                        TemplateDetail templatedetail;
                        if(callback!=null){
                            try {
                                Gson gson=new Gson();
                                templatedetail=gson.fromJson(result.result,TemplateDetail.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                templatedetail=null;
                            }
                            if(templatedetail!=null){
                                callback.onTemplateDetailResult(true,templatedetail,flag);
                            }else{
                                callback.onTemplateDetailResult(true,null,flag);
                            }
                        }
                    }
                }else{
                    if(callback!=null)
                        callback.onTemplateDetailResult(false,null,flag);
                }
            }
        });

    }

}
