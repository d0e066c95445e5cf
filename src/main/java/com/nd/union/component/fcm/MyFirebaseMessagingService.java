/*
 * Firebase messaging service that reports new push tokens and turns incoming messages carrying a
 * notification payload into system notifications. New tokens go to the FCM component through
 * ComponentManager as "setFcmToken", which stores and uploads them. Each incoming message that is
 * not an uninstall-tracking message is shown as a notification. Tapping it reopens the app's
 * launch activity with the message data as extras. The service then asks the component to re-read
 * and re-send the token.
 */
package com.nd.union.component.fcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nd.union.component.ComponentManager;

import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Per-instance counter shown as the notification's badge number. It only grows while this
     * service instance lives.
     */
    private int numMessages = 0;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The framework's handling runs first, then the token is handed to the component.
        sendRegistrationToServer(token);
    }

    /**
     * Passes the new token to the FCM component.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Log.d("FcmComponent", "sendRegistrationToServer's token=" + token);
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        ComponentManager.getInstance().sendComponentMessage(getApplicationContext(),
                "setFcmToken", bundle);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }

        //AppsFlyer卸载上报的消息不在这里处理
        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
            return;
        }

        Map<String, String> data = remoteMessage.getData();
        Log.e("FcmComponent", "onMessageReceived " + data.toString());
        // If the message has no notification payload, nothing is shown, but the token refresh
        // below is still requested.
        sendNotification(remoteMessage.getNotification(), data);
        ComponentManager.getInstance().sendComponentMessage(getApplicationContext(),
                "updateFcmTokenAgain", new Bundle());
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param notification notification object from OS with title, body, etc.
     * @param data         datas
     */
    @SuppressLint("ResourceType")
    private void sendNotification(RemoteMessage.Notification notification,
                                  Map<String, String> data) {
        if (notification == null) {
            return;
        }
        Context context = getBaseContext();

        Bundle bundle = new Bundle();
        // Every data entry is copied as a string extra, so the launched activity receives the same
        // keys the message carried.
        if (data != null && !data.isEmpty()) {
            Set<String> keys = data.keySet();
            if (keys != null && !keys.isEmpty()) {
                for (String key : keys) {
                    bundle.putString(key, data.get(key));
                }
            }
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
        intent.putExtras(bundle);
        Random random = new Random();
        // Random multiple of 1000 from 1000 to 1,000,000; for example nextInt returning 41 gives
        // 42000. Different codes keep each notification's PendingIntent separate. A repeated code
        // would let FLAG_UPDATE_CURRENT replace the earlier notification's extras.
        int requestCode = (random.nextInt(1000) + 1) * 1000;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Resources resources = context.getResources();
        // The icon is looked up by name at run time, so the host app must ship a drawable called
        // ic_notification; getIdentifier returns 0 when it is missing.
        int id_notification = resources.getIdentifier("ic_notification", "drawable",
                context.getPackageName());
        // Must match the channel id created below for Android 8.0 and later.
        String channelId = "default";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent)
                        .setContentInfo("Hello")
                        .setLights(Color.RED, 1000, 300) //三色灯提醒，后面两个参数分别为亮起的ms和暗去的ms
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setNumber(++numMessages)//应用图标提醒
                        .setSmallIcon(id_notification);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel is created on every message. Creating an existing id again does not reset
        // the user's channel settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android8.0之后才有的 Notification Channel
            NotificationChannel channel =
                    new NotificationChannel(channelId, "FCM",
                            NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Firebase Cloud Messaging");
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);//是否产生led灯
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);//通知时手机是否振动
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});//设置自定义通知振动
            notificationManager.createNotificationChannel(channel);
        }
        // A separate random id in the same range; posting with an id already on screen replaces
        // that notification.
        int notificationId = (random.nextInt(1000) + 1) * 1000;
        notificationManager.notify(notificationId /* ID of notification */,
                notificationBuilder.build());
    }

    private void handleMessage(Map<String, String> remoteMessage) {
        handleMoreTypeMsg(remoteMessage);
    }

    private void handleMoreTypeMsg(Map<String, String> remoteMessage) {
        //暂未处理
    }
}
