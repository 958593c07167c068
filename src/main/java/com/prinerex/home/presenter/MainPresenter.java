/*
 * Drives the home screen's MainFragment: it pages through open classes, loads the user's practice
 * summary from cache and then from the network, shows an advert at most once per calendar day, and
 * exchanges challenge tasks. Each public request method packs its arguments and a join point into
 * a closure and hands it to ThreadAspect.onCheckNetHttpExecutor. The matching static aroundBody
 * method does the actual work: it calls an HTTP interface made by createHttpRequest and pushes
 * results to the view. lastId holds the paging cursor between list calls, and mapInfo is parsed
 * from an asset once and then reused.
 */
package com.prinerex.home.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.prinerex.common.base.presenter.FontWriterPresenter;
import com.prinerex.common.event.GuideEvents;
import com.prinerex.common.http.ChallengeTaskHttp;
import com.prinerex.common.http.HomeHttp;
import com.prinerex.common.http.OpenClassHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.BaseModelReq;
import com.prinerex.common.http.model.EncryptionParams;
import com.prinerex.common.http.model.resp.ModelADInfo;
import com.prinerex.common.http.model.resp.ModelOpenClassList;
import com.prinerex.common.http.model.resp.ModelUserHomePractise;
import com.prinerex.common.model.ModelMapInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.home.fragment.MainFragment;
import com.google.gson.Gson;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Locale;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.runtime.internal.Conversions;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class MainPresenter extends FontWriterPresenter<MainFragment> {
    /**
     * Static join point descriptors, one for each public request method. The static block fills
     * them through ajc$preClinit, so they are set before any request method can build a join point
     * from them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MainPresenter.java", MainPresenter.class);
        // Each descriptor records the method's name, its owning class, its parameter types and
        // names, and its void return type.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestOpenClassList", "com.prinerex.home.presenter.MainPresenter", "boolean", "isLoadingMore", "", "void"), 39);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestUserInfo", "com.prinerex.home.presenter.MainPresenter", "boolean:boolean:boolean", "needCache:checkNoviceGuide:updateMapView", "", "void"), 68);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestADInfo", "com.prinerex.home.presenter.MainPresenter", "", "", "", "void"), 120);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestExchangeTask", "com.prinerex.home.presenter.MainPresenter", "java.lang.String", "taskId", "", "void"), 150);
    }

    /**
     * Parsed once by getMapInfo and reused on later calls; it stays null while the asset has not
     * been read or parsing failed.
     */
    private ModelMapInfo mapInfo;
    /**
     * Paging cursor: the course_id of the last course received. It is null until a page with items
     * arrives, and it is sent as the cursor on load-more.
     */
    private String lastId;

    static final void requestOpenClassList_aroundBody0(MainPresenter presenter, boolean isLoadingMore, JoinPoint joinPoint) {
        OpenClassHttp http = presenter.createHttpRequest(OpenClassHttp.class, EncryptionParams.createMarker());
        // Load-more appends the page to the view's data, while a refresh replaces it. Both paths
        // hand the page to paging and move the cursor forward.
        if (isLoadingMore) {
            ModelOpenClassList modelOpenClassList = http.requestOpenClassList(presenter.lastId);
            if (presenter.isSuccess(modelOpenClassList, true) && modelOpenClassList.info != null) {
                presenter.getView().addData(modelOpenClassList.info.courselist);
                presenter.paging(modelOpenClassList.info.courselist);
                // On an empty page lastId stays as it was. For a page whose last course has
                // course_id "c9", the next load-more requests after "c9".
                if (!modelOpenClassList.info.courselist.isEmpty()) {
                    presenter.lastId = modelOpenClassList.info.courselist.get(modelOpenClassList.info.courselist.size() - 1).course_id;
                }
            }
        } else {
            // A refresh sends a null cursor to ask for the first page. lastId is not cleared
            // first; it is overwritten only if this page has items.
            ModelOpenClassList modelOpenClassList = http.requestOpenClassList(null);
            if (presenter.isSuccess(modelOpenClassList, true) && modelOpenClassList.info != null) {

                presenter.getView().setData(modelOpenClassList.info.courselist);
                presenter.paging(modelOpenClassList.info.courselist);
                if (!modelOpenClassList.info.courselist.isEmpty()) {
                    presenter.lastId = modelOpenClassList.info.courselist.get(modelOpenClassList.info.courselist.size() - 1).course_id;
                }
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestOpenClassList(boolean isLoadingMore) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Carries the presenter, the boxed argument and the join point, which is everything
            // the closure needs to run the body later.
            Object[] state = {this, Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onCheckNetHttpExecutor(new MainOpenClassListClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows anything the aspect raises unchanged, including checked
            // exceptions, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }


    static final void requestUserInfo_aroundBody2(MainPresenter presenter, boolean needCache, boolean checkNoviceGuide, boolean updateMapView, JoinPoint joinPoint) {
        // With needCache set, any stored summary is shown first, flagged as cached, and the
        // network request still follows so fresher data replaces it.
        if (needCache) {
            long time = System.currentTimeMillis();
            ModelUserHomePractise modelUserHomePractise = QsHelper.getCacheHelper().getObjectFromFile("cache_key_home_header_current_user_info", ModelUserHomePractise.class);
            L.i(presenter.initTag(), "requestUserInfo...... loading cache data use time:" + (System.currentTimeMillis() - time) + "ms");
            if (modelUserHomePractise != null && modelUserHomePractise.info != null) {
                // The cached info has disableNoviceGuide called on it before it reaches the view;
                // the network copy is passed on as it arrives.
                modelUserHomePractise.info.disableNoviceGuide();
                presenter.getView().updateUserInfo(true, modelUserHomePractise.info, checkNoviceGuide, presenter.getMapInfo());
            }
        }
        HomeHttp http = presenter.createHttpRequest(HomeHttp.class, EncryptionParams.createMarker());
        ModelUserHomePractise modelUserHomePractise = http.getUserPracticeInfo(new BaseModelReq());
        if (presenter.isSuccess(modelUserHomePractise, false) && modelUserHomePractise.info != null) {
            // The cached path always passes map info, but the network path passes it only when
            // updateMapView is true and passes null otherwise.
            presenter.getView().updateUserInfo(false, modelUserHomePractise.info, checkNoviceGuide, updateMapView ? presenter.getMapInfo() : null);
            QsHelper.eventPost(new GuideEvents.UserPracticeEvent(modelUserHomePractise));
            // The summary is saved under the same key the cache path reads, so the next call with
            // needCache set shows this response.
            QsHelper.getCacheHelper().saveObject2File(modelUserHomePractise, "cache_key_home_header_current_user_info");
        }

    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestUserInfo(boolean needCache, boolean checkNoviceGuide, boolean updateMapView) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[]{Conversions.booleanObject(needCache), Conversions.booleanObject(checkNoviceGuide), Conversions.booleanObject(updateMapView)});
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, Conversions.booleanObject(needCache), Conversions.booleanObject(checkNoviceGuide), Conversions.booleanObject(updateMapView), joinPoint};
            aspect.onCheckNetHttpExecutor(new MainUserInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private ModelMapInfo getMapInfo() {
        // Later calls reuse the parsed object. A failed read leaves mapInfo null, so the next call
        // opens the asset again.
        if (mapInfo != null) return mapInfo;
        try (InputStreamReader is = new InputStreamReader(getContext().getAssets().open("mapInfo.txt"))) {
            mapInfo = new Gson().fromJson(is, ModelMapInfo.class);
            if (mapInfo != null) {
                int levelSize = 0;
                // levelSize counts the points whose T equals 1. For example, points with T values
                // 1, 0 and 1 give a levelSize of 2.
                for (ModelMapInfo.ModelMapInfoPoint point : mapInfo.points) {
                    if (point.T == 1) {
                        levelSize++;
                    }
                }
                mapInfo.levelSize = levelSize;
            }
            return mapInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    static final void requestADInfo_aroundBody4(MainPresenter presenter, JoinPoint joinPoint) {
        // The last day the advert was shown, stored as a yyyy-MM-dd string. A null value never
        // equals today's date, so the first call always fetches.
        String date = UserConfig.getInstance().lastShowIndexADDay;
        long now = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = formatter.format(now);
        // Comparing day strings limits the advert to one display per calendar day in the device's
        // default locale.
        if (!currentDate.equals(date)) {
            L.i(presenter.initTag(), "检测到需要展示广告（今天:" + currentDate + ", 上次展示日期:" + date + "），联网获取广告数据...");
            HomeHttp http = presenter.createHttpRequest(HomeHttp.class, EncryptionParams.createMarker());
            ModelADInfo modelADInfo = http.requestADInfo();
            // The advert is shown only when the response holds an ad_info with a non-empty url and
            // a non-empty img_url.
            if (presenter.isSuccess(modelADInfo) && modelADInfo.info != null && modelADInfo.info.ad_info != null &&
                    !TextUtils.isEmpty(modelADInfo.info.ad_info.url) && !TextUtils.isEmpty(modelADInfo.info.ad_info.img_url)) {
                // The image is requested through the image helper before showADView runs.
                QsHelper.getImageHelper().createRequest().getBitmap(modelADInfo.info.ad_info.img_url);
                presenter.getView().showADView(modelADInfo);
                // The day is stored only after a successful display, so a failed or empty fetch is
                // tried again on the next call.
                UserConfig.getInstance().lastShowIndexADDay = currentDate;
                UserConfig.getInstance().commit();
            }
        } else {
            L.i(presenter.initTag(), "今天已经展示过广告了...");
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestADInfo() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onCheckNetHttpExecutor(new MainADInfoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    static final void requestExchangeTask_aroundBody6(MainPresenter presenter, String taskId, JoinPoint joinPoint) {
        presenter.getView().loading();
        ChallengeTaskHttp http = presenter.createHttpRequest(ChallengeTaskHttp.class, EncryptionParams.createMarker());
        BaseModel baseModel = http.requestExchangeChallengeTask(taskId);
        // The loading indicator is closed before the result is checked, so it is dismissed on both
        // success and failure.
        presenter.getView().loadingClose();
        // Success needs isSuccess to pass and a result of exactly "0". Only then is an
        // ExchangeTaskEvent posted with the task id.
        if (presenter.isSuccess(baseModel) && "0".equals(baseModel.result)) {
            QsHelper.eventPost(new GuideEvents.ExchangeTaskEvent(taskId));
        } else if (baseModel != null) {
            QsToast.show(baseModel.getMessage());
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestExchangeTask(String taskId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, taskId);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, taskId, joinPoint};
            aspect.onCheckNetHttpExecutor(new MainExchangeTaskClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked ones included,
     * leaves the method as it is. The RuntimeException return type lets callers write throw
     * sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
