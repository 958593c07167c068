package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Umeng push's agent. No push server is reached: registration answers with a device
 * token made once and kept on this device, enable/disable and aliases are kept here, and
 * deliverMessage/clickNotification hand a message to the registered handlers as the push channel
 * and the notification bar would. Callbacks are posted to the main thread.
 */
public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> aliases = new HashMap<>();
    private final LinkedList<Integer> shownIds = new LinkedList<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private boolean enabled = true;
    private int displayNumber;
    private int muteSeconds;
    private long lastNotifyTime;
    private int lastId;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new PushAgent(context.getApplicationContext());
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        mainHandler.post(() -> callback.onSuccess(deviceToken));
    }

    public void enable(final IUmengCallback callback) {
        enabled = true;
        mainHandler.post(callback::onSuccess);
    }

    public void disable(final IUmengCallback callback) {
        enabled = false;
        mainHandler.post(callback::onSuccess);
    }

    public void setAlias(String alias, String type, final UTrack.ICallBack callback) {
        aliases.put(type, alias);
        mainHandler.post(() -> callback.onMessage(true, "alias set"));
    }

    public void deleteAlias(String alias, String type, final UTrack.ICallBack callback) {
        final boolean found = alias != null && alias.equals(aliases.get(type));
        if (found) aliases.remove(type);
        mainHandler.post(() -> callback.onMessage(found, found ? "alias deleted" : "alias not set"));
    }

    /** At most this many of the app's notifications stay shown; 0 means no limit. */
    public void setDisplayNotificationNumber(int number) {
        displayNumber = number;
    }

    /** A notification within this many seconds of the previous one comes without sound or vibration. */
    public void setMuteDurationSeconds(int seconds) {
        muteSeconds = seconds;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void onAppStart() {
        Log.i(TAG, "app start");
    }

    /** A message arriving from the push channel; ignored while push is disabled. */
    public void deliverMessage(UMessage msg) {
        if (!enabled) {
            Log.i(TAG, "push disabled, message dropped: " + msg.title);
            return;
        }
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            messageHandler.dealWithCustomMessage(context, msg);
            return;
        }
        Notification notification = messageHandler.getNotification(context, msg);
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime < muteSeconds * 1000L) {
            notification.defaults = 0;
            notification.sound = null;
            notification.vibrate = null;
        }
        lastNotifyTime = now;
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        nm.notify(++lastId, notification);
        shownIds.add(lastId);
        while (displayNumber > 0 && shownIds.size() > displayNumber) nm.cancel(shownIds.removeFirst());
    }

    /** The user tapping the notification of a delivered message. */
    public void clickNotification(UMessage msg) {
        clickHandler.handleMessage(context, msg);
    }
}
