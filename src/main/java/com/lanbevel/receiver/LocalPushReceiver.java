/*
 * Posts at most one reminder notification per date key when the LOCAL_PUSH broadcast arrives. The
 * key is the current time formatted with the application's DateFormat, and a boolean preference
 * under that key records that the reminder was posted. The key formatted from 24 hours earlier is
 * removed so that old flags do not pile up. Tapping the notification sends a fixed entity to
 * PushReceiver, which routes it like a pushed message.
 */
package com.lanbevel.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.PushEntity;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.PreferencesUtils;

import java.util.Random;

public class LocalPushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(
                "com.lanbevel.action.LOCAL_PUSH"))
        {
            // A key that is already true means a reminder was posted for this formatted time, so
            // nothing else happens.
            if (!PreferencesUtils.getBoolean(
                    context,
                    TBApplication.getInstance().DateFormat.format(System
                            .currentTimeMillis()), false))
            {
                // The flag is written before the notification is built, so a second broadcast that
                // formats to the same key is ignored even if this one fails later on.
                PreferencesUtils.putBoolean(context, TBApplication
                        .getInstance().DateFormat.format(System
                                .currentTimeMillis()), true);

                // Only the key formatted from exactly 24 hours back is removed; older keys are
                // left as they are.
                PreferencesUtils
                        .deleteKey(context, TBApplication
                                .getInstance().DateFormat
                                .format(System.currentTimeMillis()
                                        - (24 * 3600 * 1000)));

                NotificationManager notificationMrg = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification();
                notification.icon = R.mipmap.app_logo;
                notification.tickerText = "快去看看孩子今天完成了什么任务吧！";
                notification.when = System.currentTimeMillis();
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.audioStreamType = Notification.STREAM_DEFAULT;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // A random id gives each notification its own slot instead of replacing an earlier
                // one, and, as its request code, its own pending intent.
                int id = new Random().nextInt();
                PendingIntent pendingIntent = PendingIntent
                        .getBroadcast(context, id,
                                getBroadCastReceiverIntent(context),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // recoverBuilder starts a builder from the notification filled in above, so the
                // icon, ticker, sound and auto-cancel settings go along with the added title, text
                // and tap intent.
                notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("考核提醒")
                        .setContentText("快去看看孩子今天完成了什么任务吧！").setContentIntent(pendingIntent).build();
                notificationMrg.notify(id, notification);
            }

        }
    }

    /**
     * The tap target is a PushReceiver broadcast carrying a type 1 entity with source id "0000".
     * PushReceiver only acts on type 1 when the app is not running.
     */
    public Intent getBroadCastReceiverIntent(Context context)
    {
        Intent intent = new Intent(context, PushReceiver.class);
        PushEntity entity = new PushEntity();
        entity.setType(1);
        entity.setSourceId("0000");
        intent.putExtra("Push", entity);
        return intent;
    }
}
