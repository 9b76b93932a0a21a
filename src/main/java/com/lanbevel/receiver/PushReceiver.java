/*
 * Routes a tap on a push notification to the right screen. The PushEntity comes from the "Push"
 * extra. If hasClazz reports neither TbMainActivity nor SplashActivity, the app is started at
 * SplashActivity and the target is saved to preferences. Otherwise type 2 opens an article and
 * type 3 opens a topic directly.
 */
package com.lanbevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.PushEntity;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.tbandroid.ArticleRecommandActivity;
import com.lanbevel.tbandroid.SplashActivity;
import com.lanbevel.tbandroid.TbMainActivity;
import com.lanbevel.tbandroid.TopicDetialActivity;
import com.lanbevel.utils.PreferencesUtils;

public class PushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        PushEntity entity = (PushEntity) intent.getSerializableExtra("Push");
        // An intent without the "Push" extra is ignored.
        if (entity != null)
        {
            if (!TBApplication.getInstance().hasClazz(TbMainActivity.class)
                    && !TBApplication.getInstance().hasClazz(
                            SplashActivity.class))
            {
                Intent i = new Intent(context, SplashActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The saved link is the type and source id joined by "#"; the local reminder's
                // entity gives "1#0000".
                PreferencesUtils.putInt(context, "NotificationClick", 1);
                PreferencesUtils.putString(context, "PushDataLink",
                        entity.getType() + "#" + entity.getSourceId());
                context.startActivity(i);
            } else
            {
                // While the app is running, any type other than 2 or 3 does nothing, and that
                // includes the local reminder's type 1.
                switch (entity.getType())
                {
                    case 2:
                        Intent articleIntent = new Intent(context,
                                ArticleRecommandActivity.class);
                        articleIntent.putExtra(
                                TBConstants.instance().ARTICLEID,
                                entity.getSourceId());
                        articleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(articleIntent);
                        break;
                    case 3:
                        Intent topicIntent = new Intent(context,
                                TopicDetialActivity.class);
                        // For a topic the source id must be a decimal integer; otherwise parseInt
                        // throws NumberFormatException out of onReceive.
                        topicIntent.putExtra("SUBJECT_ID", Integer.parseInt(entity.getSourceId()));
                        topicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(topicIntent);
                        break;
                }
            }
        }
    }
}
