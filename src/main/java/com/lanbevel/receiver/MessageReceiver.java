/*
 * Receives Tencent XG push callbacks. Register, unregister, tag and shown-notification results are
 * logged, and most of them are also passed to show. A tapped or cleared notification is toasted,
 * and its custom content is read for a "key" value. Pushed text messages become system
 * notifications: onTextMessage parses the text as a PushEntity and hands it to showNotification,
 * whose tap target is a broadcast to PushReceiver built by getBroadCastReceiverIntent. Text that
 * does not parse falls back to showMessage. Every callback except onTextMessage returns early on a
 * null context.
 */
package com.lanbevel.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.util.LogUtils;
import com.lanbevel.entity.PushEntity;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.StringUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver
{
    public static final String LogTag = "TPushReceiver";
    private Intent intent = new Intent(
            "com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    private void show(Context context, String text)
    {

    }

    @Override
    public void onNotifactionShowedResult(Context context,
            XGPushShowedResult notifiShowedRlt)
    {
        // The result is logged only when both the context and the result are present.
        if (context == null || notifiShowedRlt == null)
        {
            return;
        }
        LogUtils.e(notifiShowedRlt.toString());
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode)
    {
        if (context == null)
        {
            return;
        }
        String text = "";
        // An error code of 0 means success in each result callback here; any other value is
        // appended to the failure text.
        if (errorCode == 0)
        {
            text = "反注册成功";
        } else
        {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName)
    {
        if (context == null)
        {
            return;
        }
        String text = "";
        if (errorCode == 0)
        {
            text = "\"" + tagName + "\"设置成功";
        } else
        {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName)
    {
        if (context == null)
        {
            return;
        }
        String text = "";
        if (errorCode == 0)
        {
            text = "\"" + tagName + "\"删除成功";
        } else
        {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onNotifactionClickedResult(Context context,
            XGPushClickedResult message)
    {
        if (context == null || message == null)
        {
            return;
        }
        String text = "";
        // Action types other than 0 and 2 leave text empty, but the toast below is still shown for
        // every type.
        if (message.getActionType() == 0L)
        {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2L)
        {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        Toast.makeText(context, "广播接收到通知被点击:" + message.toString(),
                Toast.LENGTH_SHORT).show();
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Malformed custom content is only printed by the catch below; the callback still goes on
        // to log and show the text.
        if (customContent != null && customContent.length() != 0)
        {
            try
            {
                JSONObject customJson = new JSONObject(customContent);
                // isNull is true both for a missing key and for a JSON null, so getString runs
                // only on a value that is present.
                if (!customJson.isNull("key"))
                {
                    String value = customJson.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
            XGPushRegisterResult message)
    {
        if (context == null || message == null)
        {
            return;
        }
        String text = "";
        if (errorCode == 0)
        {
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();
        } else
        {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    /**
     * Push text is expected to be a PushEntity in JSON. Entities go through the channel check, and
     * a null parse result or text that is not JSON falls back to a plain text notification.
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message)
    {
        LogUtils.e("收到腾讯信鸽推送消息：" + message.toString());

        PushEntity entity = null;
        // Appending "" turns a null content into the string "null", so this test does not filter
        // out a null content.
        if (StringUtils.isNotEmpty(message.getContent() + ""))
        {
            try
            {
                entity = JSON.parseObject(message.getContent() + "",
                        PushEntity.class);
            } catch (com.alibaba.fastjson.JSONException e)
            {
                // Plain text is not JSON: entity stays null and the text is shown as it is.
            }
        }
        if (entity != null)
        {
            // An entity for another channel is dropped: it gets neither the entity notification
            // nor the plain-text fallback.
            if (entity.getChannel() == TBConstants.instance().channelVersion)
            {
                showNotification(context, entity);
            }
        } else
        {
            // Reached for text that did not parse as a PushEntity; the same content string becomes
            // the notification body.
            showMessage(context, message.getContent() + "");
        }
    }

    /**
     * Tapping sends a broadcast to PushReceiver with the entity attached. The notification's id is
     * also its pending intent's request code, so each notification keeps its own entity.
     */
    @TargetApi(11)
    private void showNotification(Context context, PushEntity entity)
    {
        NotificationManager notificationMrg = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Fields are set on a bare Notification first; recoverBuilder below turns them into a
        // builder and keeps them.
        Notification notification = new Notification();
        notification.icon = R.mipmap.app_logo;
        // Appending a space makes a null content show as "null " instead of failing; the title and
        // text below do the same.
        notification.tickerText = entity.getContent() + " ";

        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        int id = new Random().nextInt();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                id, getBroadCastReceiverIntent(context, entity),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The builder is given the entity's title and content and the broadcast pending intent
        // that carries the entity.
        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(entity.getTitle() + " ")
                .setContentText(entity.getContent() + " ").setContentIntent(pendingIntent).build();
        notificationMrg.notify(id, notification);
    }

    private void showMessage(Context context, String msg)
    {
        NotificationManager notificationMrg = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.mipmap.app_logo;
        notification.tickerText = msg + " ";
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The tap target is an activity pending intent around an empty Intent, with request code 0
        // and FLAG_ONE_SHOT.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("成长优化大师")
                .setContentText(msg + " ").setContentIntent(pendingIntent).build();
        // A random id keeps each plain message as its own notification instead of replacing the
        // one before it.
        notificationMrg.notify(new Random().nextInt(), notification);
    }

    public Intent getBroadCastReceiverIntent(Context context, PushEntity entity)
    {
        // The extra key "Push" must match the key that PushReceiver reads with
        // getSerializableExtra.
        Intent intent = new Intent(context, PushReceiver.class);
        intent.putExtra("Push", entity);
        return intent;
    }

}
