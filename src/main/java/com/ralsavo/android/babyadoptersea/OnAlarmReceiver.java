/*
 * Runs on each alarm broadcast and decides whether to post a hungry-baby notification. onReceive
 * reads the baby id, food id and last-feed time from shared preferences, quits quietly if any is
 * missing or "0", and counts the hours since the last feed. When the hours left before hunger fall
 * below MAX_POWER_HUNGRY and the clock is inside the daytime window, it calls showNotification.
 * onReceive must set appCtxt before that call, because showNotification reads it. Both methods
 * catch every exception and only log it, so a bad stored value ends in a log line rather than
 * escaping the receiver.
 */
package com.ralsavo.android.babyadoptersea;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Random;

public class OnAlarmReceiver extends BroadcastReceiver {

    /**
     * Looked up again inside each showNotification call, so it carries nothing from one broadcast
     * to the next.
     */
    private NotificationManager mNM;
    /**
     * Assigned first thing in onReceive; showNotification reads it and would fail if it ran before
     * that assignment.
     */
    private Context appCtxt;

    @Override
    public void onReceive(Context ctxt, Intent intent) {

        try {
            appCtxt = ctxt.getApplicationContext();

            SharedPreferences prefs = appCtxt.getSharedPreferences(MyApp.getConstants().PREFS_NAME, 0);
            if (!prefs.contains("BABY_ID")) {
                return;
            }

            String babyId = prefs.getString("BABY_ID", "0");
            String foodId = prefs.getString("FOOD_ID", "0");
            String lastFeedTime = prefs.getString("LAST_FEED_TIME", "0");

            if (babyId.equals("0") || foodId.equals("0") || lastFeedTime.equals("0")) {
                return;
            }

            // Stored as text; non-numeric text throws here and lands in the catch below.
            long longLastFeedTime = Long.parseLong(lastFeedTime);
            Utils utl = new Utils();
            int currentAge = utl.getAge(longLastFeedTime, "hour");
            // Hours left before hunger: the not-hungry span minus the hours since the last feed.
            // Once that span has passed the value goes negative, which still passes the check
            // below.
            int timeToBeHungry = MyApp.getConstants().MAX_POWER_NOT_HUNGRY - currentAge;

            // check sound preferences
            String strSoundPref = prefs.getString("CONF_SOUNDS", "ON");
            boolean isSoundOn = true;
            // Only the exact text "OFF" mutes the sound. A missing key reads as "ON", and any
            // other value also keeps sound on.
            if (strSoundPref.equals("OFF")) isSoundOn = false;

            if (timeToBeHungry < MyApp.getConstants().MAX_POWER_HUNGRY) {
                // less than 8 hours left until the baby is hungry

                // test if current time is between 06:00 - 21:00
                int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // The start hour is inclusive and the end hour exclusive, so an alarm during
                // EVENING_HOUR itself posts nothing.
                if (currentHour >= MyApp.getConstants().MORNING_HOUR && currentHour < MyApp.getConstants().EVENING_HOUR) {
                    // generate the notification
                    showNotification(isSoundOn);
                }
            }

        } catch (Exception e) {
            Log.e( "OnAlarmReceiver", "Exception in onReceive", e);
        }

    }

    private void showNotification(boolean isSoundOn) {

        try {

            mNM = (NotificationManager) appCtxt.getSystemService(Context.NOTIFICATION_SERVICE);

            // intent to launch when notification is tapped
            Intent notificationIntent = new Intent(appCtxt, Main.class);
            // Starting an activity from a receiver's non-activity context needs NEW_TASK.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(appCtxt, 0, notificationIntent, 0);

            // define sound URI, the sound to be played when there's a notification
            Uri soundUri;
            Random random = new Random();
            // nextInt(2) gives 0 or 1 with equal chance, so each notification picks one of the two
            // raw sounds at random.
            if (random.nextInt(2) == 0) {
                soundUri = Uri.parse("android.resource://" + appCtxt.getPackageName() + "/" + R.raw.notificationsea);
            } else {
                soundUri = Uri.parse("android.resource://" + appCtxt.getPackageName() + "/" + R.raw.notificationstar);
            }

            Resources res = appCtxt.getResources();
            Notification notification;
            NotificationCompat.Builder mBuilder;
            String channel_id = "1";
            // The channel is registered on every call under the fixed id "1"; registering an id
            // that already exists adds no second channel.
            mNM.createNotificationChannel(new NotificationChannel(channel_id, res.getString(R.string.appName), NotificationManager.IMPORTANCE_DEFAULT));
            mBuilder = new NotificationCompat.Builder(appCtxt, channel_id);
            // The two builder chains differ only in setSound, so the muted version carries no
            // sound of its own. Both make the light blink one second on and one second off.
            // Auto-cancel removes the notification once it is tapped.
            if (isSoundOn) {
                mBuilder.
                        setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setSound(soundUri)
                        .setLights(0xffff00ff, 1000, 1000)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(res.getString(R.string.appName))
                        .setContentText(res.getString(R.string.hungryBabyNotification))
                ;
            } else {
                mBuilder.
                        setContentIntent(contentIntent)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setLights(0xffff00ff, 1000, 1000)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(res.getString(R.string.appName))
                        .setContentText(res.getString(R.string.hungryBabyNotification))
                ;
            }

            notification = mBuilder.build();
            // Set/Update the baby Hungry Notification
            mNM.notify(1, notification);

        } catch (Exception e) {
            Log.e("OnAlarmReceiver", "Exception in showNotification",e);
        }

    }

}
