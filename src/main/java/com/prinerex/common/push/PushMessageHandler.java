/*
 * Handles incoming push payloads. Custom messages are click-tracked and shown as a long toast of
 * their custom text. For notifications, the handler records an upload event before letting the
 * base handler build the notification.
 */
package com.prinerex.common.push;

import android.app.Notification;
import android.content.Context;
import android.widget.Toast;

import com.prinerex.common.utils.EventUploadUtils;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class PushMessageHandler extends UmengMessageHandler {
    private static final String TAG = "PushMessageReceiver";

    /**
     * 自定义消息的回调方法
     */
    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        L.i(TAG, ".........dealWithCustomMessage    title=" + msg.title + "     text=" + msg.text);
        // The tracking and toast run inside the runnable handed to QsHelper.post, and tracking
        // counts this custom message as clicked as soon as it arrives.
        QsHelper.post(new Runnable() {
            @Override
            public void run() {
                //自定义消息的点击统计
                UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 自定义通知栏样式的回调方法
     */
    @Override
    public Notification getNotification(Context context, UMessage msg) {
        L.i(TAG, ".........getNotification    title=" + msg.title + "; text=" + msg.text + "; builder_id:" + msg.builder_id);
        // The event is uploaded each time a notification is built, before super returns the
        // default notification.
        EventUploadUtils.uploadEvent(EventUploadUtils.EventType.推送_接收);
        return super.getNotification(context, msg);
    }
}
