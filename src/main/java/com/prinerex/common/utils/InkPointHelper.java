/*
 * Tracks a user's ink points (at most five, regenerated at one per ten minutes) and a daily
 * allowance of free additions, using a single user record kept in an object storage bucket as the
 * source of truth. The record stores a base timestamp: the point count is the elapsed
 * server-corrected time since it, divided by ten minutes and capped at five. Spending a point
 * moves the timestamp forward and adding points moves it back, then the record is uploaded again.
 * The public entry points dispatch through ThreadAspect, and network work is routed to its HTTP
 * executor. Results are cached in the singleton's fields, and a one-second Timer counts down to
 * the next point between refreshes. Registered show listeners get change and error notices.
 */
package com.prinerex.common.utils;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.prinerex.StoragePaths;
import com.prinerex.common.model.DeviceInfo;
import com.prinerex.common.model.ModelOssUserInfo;
import com.prinerex.common.model.UserConfig;
import com.prinerex.common.oss.OssCredentialProvider;
import com.prinerex.common.oss.TokenRefresher;
import com.prinerex.util.ConfigDecoder;
import com.prinerex.util.DateUtils;
import com.prinerex.util.FileUtil;
import com.google.gson.Gson;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.garletix.qsbase.common.aspect.ThreadAspect;

public class InkPointHelper {
    /**
     * Static join-point descriptors built once in ajc$preClinit and passed to Factory.makeJP each
     * time the matching annotated method is entered.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;

    static {
        ajc$preClinit();
    }

    /**
     * Runs from the static initializer, so every descriptor exists before any instance method can
     * build a join point from it.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("InkPointHelper.java", InkPointHelper.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addOneInkPoint", "com.prinerex.common.utils.InkPointHelper", "com.prinerex.common.utils.InkPointHelper$InkPointRefreshListener", "listener", "", "void"), 218);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshInkPointInfo", "com.prinerex.common.utils.InkPointHelper", "", "", "", "void"), 92);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addToFiveInkPoint", "com.prinerex.common.utils.InkPointHelper", "com.prinerex.common.utils.InkPointHelper$InkPointRefreshListener", "listener", "", "void"), 223);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addOneFreeInkPoint", "com.prinerex.common.utils.InkPointHelper", "com.prinerex.common.utils.InkPointHelper$InkPointRefreshListener", "listener", "", "void"), 228);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkInkPointAvailable", "com.prinerex.common.utils.InkPointHelper", "com.prinerex.common.utils.InkPointHelper$InkPointEventListener", "listener", "", "void"), 181);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "notifyInkPointError", "com.prinerex.common.utils.InkPointHelper", "", "", "", "void"), 350);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refreshInkPointInfo", "com.prinerex.common.utils.InkPointHelper", "com.prinerex.common.utils.InkPointHelper$InkPointRefreshListener", "updateRefreshListener", "", "void"), 97);
    }

    private static InkPointHelper         instance;
    /**
     * Shared by every OSSClient this helper creates, so the timeouts and retry limits set in the
     * constructor apply to every download and upload.
     */
    private ClientConfiguration           clientConfig = new ClientConfiguration();
    /**
     * Cached point count, 0 to 5, written by updateInkPoint, the reset methods and the timer task,
     * and read back by the timer on each tick.
     */
    private int                           inkPoint;
    private int                           leftFreeTimes;
    private long                          countdownMillis;//倒计时 ms
    /**
     * Created lazily on first registration. Add and remove lock on this, so duplicate
     * registrations are ignored.
     */
    private ArrayList<InkPointShowListener> showListeners;
    /**
     * Holds at most one running countdown Timer; startTimer replaces it and stopTimer clears it to
     * null.
     */
    private Timer                         refreshTimer;

    /**
     * Connection timeout is 15 * 1000 = 15,000 ms and socket timeout is 3 * 600 * 1000 = 1,800,000
     * ms (30 minutes), with up to five concurrent requests and two retries on error.
     */
    private InkPointHelper() {
        clientConfig.setConnectionTimeout(15 * 1000);
        clientConfig.setSocketTimeout(3 * 600 * 1000);
        clientConfig.setMaxConcurrentRequest(5);
        clientConfig.setMaxErrorRetry(2);
    }

    public static InkPointHelper getInstance() {
        if (instance == null) instance = new InkPointHelper();
        return instance;
    }

    /**
     * Uses a double-checked null test so the list is created only once, then a second lock makes
     * the contains-then-add step atomic, which keeps each listener at most once.
     */
    public void addShowListener(InkPointShowListener showListener) {
        if (showListeners == null) {
            synchronized (this) {
                if (showListeners == null) {
                    showListeners = new ArrayList<>();
                }
            }
        }
        synchronized (this) {
            if (!showListeners.contains(showListener)) showListeners.add(showListener);
        }
    }

    /**
     * A no-op when no listener was ever added, because the list is still null.
     */
    public void removeShowListener(InkPointShowListener inkPointShowListener) {
        if (showListeners != null) {
            synchronized (this) {
                showListeners.remove(inkPointShowListener);
            }
        }
    }

    public int getInkPoint() {
        return inkPoint;
    }

    public int getLeftFreeTimes() {
        return leftFreeTimes;
    }

    public long getCountdownMillis() {
        return countdownMillis;
    }

    /**
     * Refresh with no caller callback: it delegates to the listener overload with null, so only
     * show listeners hear about the result.
     */
    static final void refreshInkPointInfoBody(InkPointHelper helper, JoinPoint joinPoint) {
        helper.refreshInkPointInfo(null);
    }

    /**
     * Wraps this instance and its join point in a closure and hands it to ThreadAspect's HTTP
     * executor instead of running inline. Checked throwables are rethrown unchecked through
     * sneakyThrow.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void refreshInkPointInfo() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onCheckNetHttpExecutor(new InkPointStartClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Downloads the user record and applies it through handleServerInkPointInfo. Every failure
     * path reports (false, 0, 0, 0) to the caller's listener and an error to show listeners. The
     * one exception is a missing storage object, which is treated as a new user.
     */
    static final void refreshInkPointInfoWithListenerBody(InkPointHelper helper, InkPointRefreshListener updateRefreshListener, JoinPoint joinPoint) {
        // Logs the storage SDK's skew-corrected clock next to the device clock; every point
        // calculation here uses the corrected clock.
        L.i("InkPointHelper", "ali yun time=" + DateUtil.getFixedSkewedTimeMillis() + "    phone time=" + System.currentTimeMillis());
        try {
            ModelOssUserInfo ossUserInfo = helper.fetchUserOssInfo();//获取用户信息
            helper.handleServerInkPointInfo(ossUserInfo, updateRefreshListener);//服务器的墨点信息
        } catch (ClientException e) {
            e.printStackTrace();
            if (helper.showListeners != null && !helper.showListeners.isEmpty()) {
                helper.notifyInkPointError();
            }

            if (updateRefreshListener != null) updateRefreshListener.onInkPointAddFinished(false, 0, 0, 0);
        } catch (ServiceException e) {
            e.printStackTrace();
            L.i("InkPointHelper", "message=" + e.toString() + "   " + e.getErrorCode() + "   " + e.getStatusCode());
            // A "NoSuchKey" error means no record exists for this user yet. resetToFiveInkPoint
            // creates one, and the caller is told of success with the starting state of 5 points,
            // no countdown and 3 free additions.
            if ("NoSuchKey".equals(e.getErrorCode())) {
                helper.resetToFiveInkPoint();
                if (updateRefreshListener != null) updateRefreshListener.onInkPointAddFinished(true, 5, 0, 3);
                return;
            }

            if (helper.showListeners != null && !helper.showListeners.isEmpty()) {
                helper.notifyInkPointError();
            }

            if (updateRefreshListener != null) updateRefreshListener.onInkPointAddFinished(false, 0, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
            if (helper.showListeners != null && !helper.showListeners.isEmpty()) {
                helper.notifyInkPointError();
            }
            if (updateRefreshListener != null) updateRefreshListener.onInkPointAddFinished(false, 0, 0, 0);
        }
    }

    /**
     * The state array {this, listener, joinPoint} has the same shape as the parameters of
     * refreshInkPointInfoWithListenerBody, and it is executed on ThreadAspect's HTTP executor.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void refreshInkPointInfo(InkPointRefreshListener updateRefreshListener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, updateRefreshListener);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, updateRefreshListener, joinPoint};
            aspect.onCheckNetHttpExecutor(new InkPointRefreshAddClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Turns a downloaded record into cached state. A record that is missing, empty-dated or
     * unreadable, or whose timestamp lies in the future, is overwritten with zero points.
     * Otherwise the point count and countdown come from the time elapsed since inkPointTime.
     */
    private void handleServerInkPointInfo(ModelOssUserInfo ossUserInfo, InkPointRefreshListener updateRefreshListener) {
        try {
            // A null record here includes content that fetchUserOssInfo could not decode or parse;
            // in this case the caller's listener is not called.
            if (ossUserInfo == null || TextUtils.isEmpty(ossUserInfo.inkPointTime)) {//服务器无数据
                resetToZeroInkPoint();
                L.i("InkPointHelper", "墨点解析失败，墨点数清零");
            } else {
                int leftFreeTimes = calcLeftFreeTimes(ossUserInfo);//剩余次数
                int currentInkPoint = calcPassedInkPointUnits(ossUserInfo);//上次墨点时间与当前时间的差值
                // When full, there is nothing left to count down, so the timer is not started and
                // the countdown is stored as 0.
                if (currentInkPoint >= 5) {
                    L.i("InkPointHelper", "墨点时间大于50分钟   servert=" + DateUtil.getFixedSkewedTimeMillis() + "   savedt=" + DisplayUtils.parseLong(ossUserInfo.inkPointTime));
                    countdownMillis = 0;
                    updateInkPoint(5, countdownMillis, leftFreeTimes);
                    if (updateRefreshListener != null) updateRefreshListener.onInkPointAddFinished(true, 5, countdownMillis, leftFreeTimes);
                } else if (currentInkPoint < 0) {
                    L.i("InkPointHelper", "墨点时间大于当前时间，重置为0个墨点");
                    resetToZeroInkPoint();
                    if (updateRefreshListener != null) updateRefreshListener.onInkPointAddFinished(true, 0, 0, 0);
                } else {
                    // Time left until the next point is ten minutes minus the part of the current
                    // ten-minute interval that has passed. Example: 23 minutes elapsed is
                    // 1,380,000 ms, and 1,380,000 % 600,000 = 180,000, so the countdown is 420,000
                    // ms (7 minutes) with 2 points.
                    countdownMillis = 600000L - (DateUtil.getFixedSkewedTimeMillis() - DisplayUtils.parseLong(ossUserInfo.inkPointTime)) % 600000L;
                    updateInkPoint(currentInkPoint, countdownMillis, leftFreeTimes);
                    // countdownMillis has to be assigned before this call, because the timer task
                    // decrements that field rather than the value passed to updateInkPoint.
                    startTimer();
                    if (updateRefreshListener != null) updateRefreshListener.onInkPointAddFinished(true, currentInkPoint, countdownMillis, leftFreeTimes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetToZeroInkPoint();
            if (updateRefreshListener != null) updateRefreshListener.onInkPointAddFinished(true, 0, 0, 0);
        }
    }

    /**
     * Returns 5 when more than 3,000,000 ms (50 minutes) have elapsed, -1 when the timestamp is in
     * the future, and otherwise the number of whole ten-minute periods. Exactly 50 minutes also
     * gives 3,000,000 / 600,000 = 5.
     */
    private int calcPassedInkPointUnits(ModelOssUserInfo ossUserInfo) {
        if ((DateUtil.getFixedSkewedTimeMillis() - DisplayUtils.parseLong(ossUserInfo.inkPointTime)) > 3000000L) {
            return 5;
        }
        // Checked after the cap because a future timestamp makes the difference negative, and a
        // negative difference would pass the first test.
        if (DateUtil.getFixedSkewedTimeMillis() < DisplayUtils.parseLong(ossUserInfo.inkPointTime)) {
            return -1;
        }
        return (int) ((DateUtil.getFixedSkewedTimeMillis() - DisplayUtils.parseLong(ossUserInfo.inkPointTime)) / 600000L);
    }

    /**
     * Free additions reset daily. The stored count is used only when lastFreeAddDate formats to
     * the same date string as the current corrected time; otherwise, including when the date is
     * empty, the full allowance of 3 is returned.
     */
    private int calcLeftFreeTimes(ModelOssUserInfo ossUserInfo) {
        if (!TextUtils.isEmpty(ossUserInfo.lastFreeAddDate) && (DateUtils.formatDate(ossUserInfo.lastFreeAddDate) + "").equals(DateUtils.formatDate(DateUtil.getFixedSkewedTimeMillis()))) {
            return ossUserInfo.leftFreeTimes;
        }
        return 3;
    }

    /**
     * Tries to spend one point. The listener gets (false, false) when there is no record or on any
     * failure, (true, false) when ten minutes or less have elapsed so no point is spent, and
     * (true, true) after a point has been spent and saved.
     */
    static final void checkInkPointAvailableBody(InkPointHelper helper, InkPointEventListener listener, JoinPoint joinPoint) {
        try {
            ModelOssUserInfo ossUserInfo = helper.fetchUserOssInfo();
            if (ossUserInfo == null || TextUtils.isEmpty(ossUserInfo.inkPointTime)) {//服务器无数据
                helper.notifyCallback(listener, false, false);

            } else {
                // More than 600,000 ms since the base timestamp means at least one whole point has
                // accrued.
                if (DateUtil.getFixedSkewedTimeMillis() - DisplayUtils.parseLong(ossUserInfo.inkPointTime) > 600000L) {//至少有一个可用墨点
                    L.i("InkPointHelper", "墨点时间大于10分钟   servert=" + DateUtil.getFixedSkewedTimeMillis() + "   savedt=" + DisplayUtils.parseLong(ossUserInfo.inkPointTime));
                    try {
                        //后移inkPointTime时间，使可用墨点数减少一个
                        if (DateUtil.getFixedSkewedTimeMillis() - DisplayUtils.parseLong(ossUserInfo.inkPointTime) >= 3000000L) {//已满5个墨点时，直接设为剩余4个墨点的时间
                            // With 50 minutes or more elapsed, the base is set to now minus 40
                            // minutes. This leaves exactly 4 points however long the record sat
                            // full, whereas moving the base forward only 10 minutes could leave
                            // the count still capped at 5.
                            ossUserInfo.inkPointTime = String.valueOf(DateUtil.getFixedSkewedTimeMillis() - 2400000L);
                        } else {
                            // Moving the base 10 minutes later removes one point and keeps the
                            // partial interval. Example: 25 minutes elapsed (2 points) becomes 15
                            // minutes (1 point), and the countdown stays at 5 minutes.
                            ossUserInfo.inkPointTime = String.valueOf(DisplayUtils.parseLong(ossUserInfo.inkPointTime) + 600000L);
                        }

                        // The record is uploaded before the listener is told the point was spent,
                        // so a failed upload reports (false, false) instead.
                        helper.uploadUserOssInfo(ossUserInfo);//重置保存的时间
                        helper.notifyCallback(listener, true, true);
                        // Applies the edited record to the cached state and timer at once. The
                        // following refreshInkPointInfo(null) then re-reads the stored record
                        // through the HTTP executor.
                        helper.handleServerInkPointInfo(ossUserInfo, null);
                        helper.refreshInkPointInfo(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        helper.notifyCallback(listener, false, false);
                    }
                } else {
                    helper.notifyCallback(listener, true, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            helper.notifyCallback(listener, false, false);
        }
    }

    /**
     * Dispatches checkInkPointAvailableBody through ThreadAspect's HTTP executor with this
     * instance, the listener and the join point.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void checkInkPointAvailable(InkPointEventListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, listener);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, listener, joinPoint};
            aspect.onCheckNetHttpExecutor(new InkPointEventAddClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Paid addition of one point, which leaves the free allowance unchanged.
     */
    static final void addOneInkPointBody(InkPointHelper helper, InkPointRefreshListener listener, JoinPoint joinPoint) {
        helper.addInkPoint(1, false, listener);
    }

    /**
     * Queues addOneInkPointBody on ThreadAspect's HTTP executor.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void addOneInkPoint(InkPointRefreshListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, listener);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, listener, joinPoint};
            aspect.onCheckNetHttpExecutor(new InkPointRefreshRemoveClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Passing 5 selects the branch in addInkPoint that fills the record to the cap instead of
     * adding five intervals.
     */
    static final void addToFiveInkPointBody(InkPointHelper helper, InkPointRefreshListener listener, JoinPoint joinPoint) {
        helper.addInkPoint(5, false, listener);
    }

    /**
     * Queues addToFiveInkPointBody on ThreadAspect's HTTP executor.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void addToFiveInkPoint(InkPointRefreshListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, listener);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, listener, joinPoint};
            aspect.onCheckNetHttpExecutor(new InkPointRefreshAttachClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Adds one point and uses up one of the day's free additions.
     */
    static final void addOneFreeInkPointBody(InkPointHelper helper, InkPointRefreshListener listener, JoinPoint joinPoint) {
        helper.addInkPoint(1, true, listener);
    }

    /**
     * Queues addOneFreeInkPointBody on ThreadAspect's HTTP executor.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void addOneFreeInkPoint(InkPointRefreshListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, listener);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, listener, joinPoint};
            aspect.onCheckNetHttpExecutor(new InkPointRefreshDetachClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Downloads the record, moves its base timestamp back to grant points, updates the free-add
     * count when freeAdd is set, uploads the record, then reports the new state and starts a full
     * refresh. When the record is missing or has no timestamp, nothing is written and the listener
     * is not called.
     */
    private void addInkPoint(int inkPoint, boolean freeAdd, InkPointRefreshListener listener) {
        try {
            ModelOssUserInfo userInfo = fetchUserOssInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.inkPointTime)) {
                L.i("InkPointHelper", "加墨点");
                // 5 is a special value meaning fill completely: setting the base to now minus 50
                // minutes gives exactly 5 points.
                if (inkPoint == 5) {
                    userInfo.inkPointTime = String.valueOf(DateUtil.getFixedSkewedTimeMillis() - 3000000L);
                } else {
                    // Each point moves the base back 10 minutes. Example: 15 minutes elapsed (1
                    // point) plus one point gives 25 minutes, which is 2 points. On a full record
                    // the count stays capped at 5.
                    userInfo.inkPointTime = String.valueOf(DisplayUtils.parseLong(userInfo.inkPointTime) - inkPoint * 10 * 60000);
                }
                int leftFreeTimes = calcLeftFreeTimes(userInfo);
                // The day's remaining count is taken first, so the first free addition on a new
                // day stores 3 - 1 = 2 and stamps today's date.
                if (freeAdd) {
                    userInfo.leftFreeTimes = --leftFreeTimes;
                    userInfo.lastFreeAddDate = String.valueOf(DateUtil.getFixedSkewedTimeMillis());
                }

                // The upload comes before any cached field changes; if it throws, the listener
                // gets (false, 0, 0, 0) and the local state is left untouched.
                uploadUserOssInfo(userInfo);

                this.leftFreeTimes = leftFreeTimes;
                int currentInkPoints = calcPassedInkPointUnits(userInfo);
                // No countdown applies when full (5) or when the base is in the future (-1).
                if (currentInkPoints < 0 || currentInkPoints >= 5) {
                    countdownMillis = 0;
                } else {
                    countdownMillis = 600000L - (DateUtil.getFixedSkewedTimeMillis() - DisplayUtils.parseLong(userInfo.inkPointTime)) % 600000L;
                }

                if (listener != null) listener.onInkPointAddFinished(true, currentInkPoints, countdownMillis, leftFreeTimes);
                // The listener has already received the locally computed values; this refresh
                // re-reads the record so the cached fields, show listeners and timer follow the
                // stored state.
                refreshInkPointInfo(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) listener.onInkPointAddFinished(false, 0, 0, 0);
        }
    }

    /**
     * 服务器无用户文件时，初始化为5个墨点和3次免费机会
     */
    private void resetToFiveInkPoint() {
        try {
            ModelOssUserInfo userInfo = new ModelOssUserInfo();
            // 3,000,000 ms before now is the smallest base that calcPassedInkPointUnits counts as
            // 5 points.
            userInfo.inkPointTime = String.valueOf(DateUtil.getFixedSkewedTimeMillis() - 3000000L);
            userInfo.lastFreeAddDate = String.valueOf(DateUtil.getFixedSkewedTimeMillis());
            userInfo.leftFreeTimes = 3;
            // The record is uploaded before the cached fields are set, so an upload failure leaves
            // them unchanged and reports an error to show listeners.
            uploadUserOssInfo(userInfo);
            L.i("InkPointHelper", "初始化5个墨点结束和3次机会，回调更新");
            this.inkPoint = 5;
            this.leftFreeTimes = 3;
            updateInkPoint(5, 0, 3);

        } catch (Exception e) {
            e.printStackTrace();
            if (showListeners != null && !showListeners.isEmpty()) {
                notifyInkPointError();
            }
        }
    }

    /**
     * 重置为0个墨点
     */
    private void resetToZeroInkPoint() {
        try {
            ModelOssUserInfo userInfo = new ModelOssUserInfo();
            // A base of the current time means zero points have accrued. The countdown passed on
            // to show listeners is a full 600,000 ms, but the countdownMillis field is not changed
            // here and no timer is started.
            userInfo.inkPointTime = String.valueOf(DateUtil.getFixedSkewedTimeMillis());
            userInfo.lastFreeAddDate = String.valueOf(DateUtil.getFixedSkewedTimeMillis());
            userInfo.leftFreeTimes = 0;
            uploadUserOssInfo(userInfo);
            L.i("InkPointHelper", "初始化0个墨点、0次机会结束，回调更新");
            this.inkPoint = 0;
            this.leftFreeTimes = 0;
            updateInkPoint(0, 600000L, 0);
        } catch (Exception e) {
            e.printStackTrace();
            if (showListeners != null && !showListeners.isEmpty()) {
                notifyInkPointError();
            }
        }
    }

    /**
     * Network and SDK errors propagate to the caller, but content that fails to decode or parse
     * gives null. Callers treat a null result like a record with no timestamp.
     */
    private ModelOssUserInfo fetchUserOssInfo() throws ClientException, ServiceException, ParseException, IOException {
        final String fileName = UserConfig.getInstance().getUserOssInfoFilePath();
        // Endpoint and bucket come from DeviceInfo; when either is empty, a token refresh runs
        // before the client is built, since both are needed to address the object.
        if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
            TokenRefresher.refreshToken();
        }
        // A new OSSClient is created on every call, using the shared clientConfig and the
        // singleton credential provider.
        OSSClient ossClient = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), clientConfig);
        GetObjectResult result = ossClient.getObject(new GetObjectRequest(DeviceInfo.ossBucket, fileName));
        // The server's Date header is parsed only for the log line below; the counting logic
        // relies on DateUtil's skew-corrected clock instead.
        String responseDate = result.getResponseHeader().get("Date");
        Date serverDate = DateUtil.parseRfc822Date(responseDate);
        L.i("InkPointHelper", "t1=" + serverDate.getTime() + "    t2=" + DateUtil.getFixedSkewedTimeMillis());
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = result.getObjectContent();
        int readLength = 0;
        byte[] buffer = new byte[2048];
        try {
            // Reads in 2 KB chunks until end of stream; closing in the finally block releases the
            // connection even if a read fails.
            while ((readLength = inputStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, readLength, Charset.defaultCharset()));
            }
        } finally {
            inputStream.close();
        }
        // The stored content is encoded with ConfigDecoder and must be decoded before Gson can
        // parse it as JSON.
        try {
            String content = ConfigDecoder.decode(sb.toString());
            L.i("InkPointHelper", "content=" + content);
            return new Gson().fromJson(content, ModelOssUserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes the record to JSON, encodes it, writes it to the local conf file, then uploads
     * that file under the same per-user object key that fetchUserOssInfo reads. Any failure
     * propagates to the caller.
     */
    private void uploadUserOssInfo(ModelOssUserInfo info) throws Exception {
        String fileName = UserConfig.getInstance().getUserOssInfoFilePath();
        if (TextUtils.isEmpty(DeviceInfo.ossEndpoint) || TextUtils.isEmpty(DeviceInfo.ossBucket)) {
            TokenRefresher.refreshToken();
        }
        OSSClient ossClient = new OSSClient(QsHelper.getApplication(), DeviceInfo.ossEndpoint, OssCredentialProvider.getInstance(), clientConfig);
        // The local file is the upload source, so it must be fully written before putObject runs.
        FileUtil.writeFile(ConfigDecoder.encode(new Gson().toJson(info)), new File(StoragePaths.CONF_FILE), false);
        ossClient.putObject(new PutObjectRequest(DeviceInfo.ossBucket, fileName, StoragePaths.CONF_FILE));
    }

    /**
     * Calls onInkPointError on every registered show listener; an empty or never-created list does
     * nothing.
     */
    static final void notifyInkPointErrorBody(InkPointHelper helper, JoinPoint joinPoint) {
        if (helper.showListeners != null && !helper.showListeners.isEmpty()) {
            for (InkPointShowListener l : helper.showListeners) {
                l.onInkPointError();
            }
        }
    }

    /**
     * Annotated for the main thread: the closure goes to ThreadAspect's main executor rather than
     * the HTTP one, so error callbacks arrive where listeners expect them.
     */
    @ThreadPoint(ThreadType.MAIN)
    private void notifyInkPointError() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new InkPointStopClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    //更新墨点到变量 并 通知界面
    private void updateInkPoint(int inkPoint, final long countdownMillis, final int leftFreeTimes) {
        // Only the point count and free-add count are cached here; countdownMillis is just
        // forwarded to show listeners, so callers that want the timer to use it must set the field
        // themselves.
        this.inkPoint = inkPoint;
        this.leftFreeTimes = leftFreeTimes;
        if (showListeners != null && showListeners.size() > 0) {
            final int finalInkPoint = inkPoint;
            notifyInkPointChanged(finalInkPoint, countdownMillis, leftFreeTimes);
        }
    }

    /**
     * Posts a Runnable through QsHelper.post. The list is read when the Runnable runs, so a
     * listener added or removed before then is counted as of that moment.
     */
    private void notifyInkPointChanged(final int finalInkPoint, final long countdownMillis, final int leftFreeTimes) {
        QsHelper.post(new Runnable() {
            @Override
            public void run() {
                if (showListeners != null && showListeners.size() > 0) {
                    for (InkPointShowListener listener : showListeners) {
                        listener.onInkPointChanged(finalInkPoint, countdownMillis, leftFreeTimes);
                    }
                }
            }
        });
    }

    /**
     * Posted through QsHelper.post like the change notices, and the null check lets callers pass
     * no listener.
     */
    private void notifyCallback(final InkPointEventListener listener, final boolean isEnabled, final boolean needRefresh) {
        QsHelper.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallback(isEnabled, needRefresh);
                }
            }
        });
    }

    //----------------------------------- 计时器 ----------------------------------

    private synchronized void startTimer() {
        // An existing timer is cancelled before a new one is scheduled, so only one task ever
        // decrements countdownMillis. Each task first runs after one second and repeats every
        // second.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(createTimerTask(), 1000, 1000);
        } else {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = new Timer();
            refreshTimer.schedule(createTimerTask(), 1000, 1000);
        }
    }

    /**
     * Clearing the field to null lets the next startTimer take the fresh-timer branch.
     */
    private synchronized void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Each tick takes one second off the countdown and notifies show listeners. When the countdown
     * reaches zero or below, one point is added up to the cap of 5, and the countdown restarts at
     * ten minutes, or the timer stops once full.
     */
    private TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Example: from 2,500 ms the ticks leave 1,500, then 500, then -500, and that
                // third tick grants the point.
                countdownMillis -= 1000;
                if (countdownMillis > 0) {
                    updateInkPoint(inkPoint, countdownMillis, leftFreeTimes);
                } else {
                    // The cap check comes before the increment, so a count already at 5 is not
                    // raised.
                    if (inkPoint < 5) inkPoint++;
                    updateInkPoint(inkPoint, 0, leftFreeTimes);
                    // Restarting at 600,000 ms after a point is granted keeps the local count in
                    // step with the server rule of one point per ten minutes.
                    if (inkPoint < 5) countdownMillis = 600000L;
                    else stopTimer();
                }
            }
        };
    }

    //----------------------------------- 计时器结束 ----------------------------------
    public interface InkPointRefreshListener {
        /**
         * Receives the outcome of a refresh or addition. isEnabled false comes with all zeros; on
         * success the caller gets the current point count (0 to 5), the milliseconds to the next
         * point and the free additions left today.
         */
        void onInkPointAddFinished(boolean isEnabled, int inkPoint, long countdownMillis, int leftFreeTimes);
    }

    public interface InkPointEventListener {
        /**
         * isEnabled is false when the record was absent or the check failed; needRefresh is true
         * only when a point was actually spent and the record saved.
         */
        void onCallback(boolean isEnabled, boolean needRefresh);
    }

    public interface InkPointShowListener {
        /**
         * Called with the count, the countdown and the free additions each time the cached state
         * changes, including every timer tick.
         */
        void onInkPointChanged(int inkPoint, long countdownMillis, int leftFreeTimes);

        void onInkPointError();
    }

    /**
     * Rethrows any Throwable unchecked by casting it to an inferred type parameter. The
     * RuntimeException return type lets call sites write throw sneakyThrow(t), although the method
     * never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
