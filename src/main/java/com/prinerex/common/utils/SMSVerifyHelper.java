/*
 * Limits how often an SMS verification code can be requested by using one shared 60-second
 * countdown. sendVerifyCode starts the countdown first and then sends the request on the HTTP
 * thread pool. A failed or rejected request resets the countdown to zero. A Timer lowers the count
 * once a second and sends each value to the listeners on the main thread, stopping at zero.
 * canSendCode is true only while the count is zero.
 */
package com.prinerex.common.utils;

import com.prinerex.common.http.UserHttp;
import com.prinerex.common.http.model.BaseModel;
import com.prinerex.common.http.model.EncryptionParams;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SMSVerifyHelper {
    /**
     * Created eagerly, so every caller shares the same countdown and listener list.
     */
    private static        SMSVerifyHelper    sInstance = new SMSVerifyHelper();
    private               Timer              timer;
    private volatile      int                countDown;
    private               ArrayList<OnCountDownListener> listeners = new ArrayList<>();

    public static SMSVerifyHelper getInstance() {
        return sInstance;
    }

    public void sendVerifyCode(final String phone) {
        if (!canSendCode()) {
            QsToast.show("请等待" + countDown + "s后再次请求");
            return;
        }
        // Setting the count and starting the timer before the request goes out blocks repeat taps
        // at once, even while the request is still pending.
        synchronized (this) {
            countDown = 60;
            notifyCountDown();
            startTimer();
        }

        QsHelper.getThreadHelper().getHttpThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseModel model = QsHelper.getHttpHelper().create(UserHttp.class, EncryptionParams.createMarker()).requestVerifyCode(phone);
                    // Only a result of "0" counts as success; a null model or any other result
                    // clears the countdown so the user can retry at once.
                    if (model == null || !"0".equals(model.result)) {
                        clearCountDown();
                        QsToast.show(model == null ? "发送验证码失败" : model.getMessage());
                    } else {
                        QsToast.show("验证码已发送");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    clearCountDown();
                    QsToast.show("发送验证码失败");
                }
            }
        });
    }

    public boolean canSendCode() {
        return countDown == 0;
    }

    public void addOnCountDownListener(OnCountDownListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets one call per tick.
        if (listener == null || listeners.contains(listener)) return;

        listeners.add(listener);
    }

    public void removeOnCountDownListener(OnCountDownListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private synchronized void clearCountDown() {
        countDown = 0;
        notifyCountDown();
        stopTimer();
    }

    private synchronized void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // The first tick comes after one second and then once a second, so the count of 60
            // reaches zero about 60 seconds later.
            timer.schedule(createCountDownTask(), 1000, 1000);
        }
    }

    private synchronized void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            // Clearing the field lets the next startTimer create a new Timer, since a cancelled
            // Timer cannot schedule again.
            timer = null;
        }
    }

    private void notifyCountDown() {
        QsHelper.getThreadHelper().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                for (OnCountDownListener listener : listeners) {
                    // countDown is read when the runnable runs on the main thread, not when it was
                    // posted.
                    listener.onCountDown(countDown);
                }
            }
        });
    }


    private TimerTask createCountDownTask() {
        return new TimerTask() {
            @Override
            public void run() {
                synchronized (SMSVerifyHelper.this) {
                    countDown -= 1;
                    notifyCountDown();
                    // Clamps to zero and stops the timer; if clearCountDown already stopped it,
                    // stopTimer finds null and does nothing.
                    if (countDown <= 0) {
                        countDown = 0;
                        stopTimer();
                    }
                }
            }
        };
    }

    public interface OnCountDownListener {
        void onCountDown(int second);
    }
}
