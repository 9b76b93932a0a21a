/*
 * Fetches and installs an app update APK. The static apkurl and apkEtag must hold the download URL
 * and the expected hash before the service starts. FileCheck installs an existing APK_PATH +
 * "tongban.apk" whose Qiniu Etag equals apkEtag, and otherwise starts a download thread. The
 * download callbacks pass progress, success and errors to the handler through sendMsg and Holder
 * objects: what 1 redraws a custom RemoteViews progress notification, 2 opens the installer and -1
 * shows a toast. A downloaded file is installed only when its Etag matches apkEtag.
 */
package com.lanbevel.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lanbevel.application.TBApplication;
import com.lanbevel.setting.HttpSetting;
import com.lanbevel.tbandroid.R;
import com.lanbevel.utils.StringUtils;
import com.qiniu.android.utils.Etag;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service
{
    public static String apkurl = "";
    public static String apkEtag = "";
    /**
     * Maps a download URL to the Notification whose RemoteViews the progress updates keep
     * changing; entries are never removed.
     */
    private Map<String, Notification> notificationCache = new HashMap<String, Notification>();
    private NotificationManager notificationMrg;
    /**
     * Incremented before each download, so the first download's notification has id 1 and each
     * later download gets a new id.
     */
    int notificationId = 0;
    private HttpHandler<File> htpdownload = null;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * service; sendMsg and the missing-path branch of downLoadApk post to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // msg.obj is a Holder for cases 1 and 2. The -1 message from downLoadApk carries none
            // and reads its text from the data bundle instead.
            Holder h = (Holder) msg.obj;
            if (!Thread.currentThread().isInterrupted())
            {
                switch (msg.what)
                {
                    case 1:
                        int count = h.count;
                        // At 99 percent or more the progress notification is removed rather than
                        // redrawn; for example, 990 of 1000 bytes gives 99 and cancels it.
                        if (count >= 99)
                        {
                            notificationMrg.cancel(h.notificationId);
                            break;
                        }
                        Notification notification = null;
                        // The first update for a URL starts from the Holder's notification; later
                        // updates reuse the cached instance, so every update edits one
                        // Notification per URL.
                        if (!notificationCache.containsKey(h.url))
                        {
                            notification = h.notify;
                            notification = displayNotificationMessage(
                                    notification, h.dnow, h.total, h.count,
                                    h.notificationId, h.url, h.filename);
                            notificationCache.put(h.url, notification);
                        } else
                        {
                            notification = notificationCache.get(h.url);
                            notification = displayNotificationMessage(
                                    notification, h.dnow, h.total, h.count,
                                    h.notificationId, h.url, h.filename);
                            notificationCache.put(h.url, notification);
                        }
                        break;
                    case 2:
                        // Opens the installer for the verified file and ends the service.
                        InstallApk(h.uri);
                        stopSelf();
                        break;
                    case -1:
                        // The text comes from the message's data bundle under "error", set where
                        // the message is built.
                        String error = msg.getData().getString("error");
                        showToast(error);
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        notificationMrg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        // Each start command runs the check again, so starting the service during a download
        // begins a second download thread with the next notification id.
        FileCheck();
        // Not restarted after a kill: the URL and hash live in static fields, which a fresh process
        // no longer holds.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        LogUtils.d("DownloadService onDestroy()");
        super.onDestroy();
        if (htpdownload != null && !htpdownload.isCancelled())
        {
            htpdownload.cancel();
        }
    }

    public void FileCheck()
    {
        // Every case that cannot confirm an existing file by its Etag leads to a download: no
        // APK_PATH, no file, an empty or different Etag, or an exception while hashing. With no
        // APK_PATH, downLoadApk then only posts the error toast.
        if (StringUtils.isNotEmpty(TBApplication.getInstance().APK_PATH))
        {
            String savePath = TBApplication.getInstance().APK_PATH
                    + "tongban.apk";
            File apkfile = new File(savePath);
            if (apkfile.exists())
            {
                try
                {
                    String etag = Etag.file(apkfile);
                    if (StringUtils.isNotEmpty(etag))
                    {
                        if (etag.equals(apkEtag))
                        {
                            // A matching file already on disk is installed without any download.
                            InstallApk(Uri.fromFile(apkfile));
                        } else
                        {
                            donloadThread();
                        }
                    } else
                    {
                        donloadThread();
                    }
                } catch (Exception e)
                {
                    donloadThread();
                }

            } else
            {
                donloadThread();
            }
        } else
        {
            donloadThread();
        }
    }

    public void donloadThread()
    {
        Runnable downloadTask = new Runnable()
        {
            public void run()
            {

                // The increment runs on the new thread, and its value is the id that every
                // progress update of this download uses.
                downLoadApk(++notificationId);
            }

        };
        new Thread(downloadTask)
        {
            // 下载线程
        }.start();
    }

    @SuppressWarnings("deprecation")
    private Notification displayNotificationMessage(Notification notification,
            long dNow, long dTotal, int count, int notificationId, String url,
            String filename)
    {
        // Relies on contentView having been set by downLoadApk. Only the texts and the progress
        // change, and notify with the same id replaces the notification already shown.
        RemoteViews rv = notification.contentView;
        rv.setTextViewText(R.id.n_title, "正在下载：" + filename);
        rv.setTextViewText(R.id.n_pro, "进度：" + count + "% ");
        rv.setTextViewText(R.id.n_dsize, "已下载："
                + StringUtils.getbytes2kb(dNow));
        rv.setTextViewText(R.id.n_tsize, "总大小："
                + StringUtils.getbytes2kb(dTotal));
        // The bar's maximum is 100, so count is a percentage.
        rv.setProgressBar(R.id.n_progress, 100, count, false);
        notification.contentView = rv;
        notificationMrg.notify(notificationId, notification);
        return notification;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void downLoadApk(final int notificationId)
    {

        Intent intent = new Intent(getApplicationContext(), getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // The notification is only built here; it first appears when the handler receives the
        // first progress message.
        final Notification notification = new Notification();
        notification.icon = R.drawable.uploading;
        notification.tickerText = "成长优化大师更新中";
        notification.when = 100;
        // FLAG_ONGOING_EVENT keeps the user from dismissing the notification while the download
        // runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews rv = new RemoteViews(getPackageName(),
                R.layout.notification_download);
        rv.setTextViewText(R.id.n_title, "下载文件");
        rv.setTextViewText(R.id.n_pro, "进度：0% ");
        rv.setTextViewText(R.id.n_dsize, "已下载：0KB ");
        rv.setTextViewText(R.id.n_tsize, "总大小：0MB ");
        rv.setProgressBar(R.id.n_progress, 100, 0, false);
        notification.contentView = rv;
        notification.contentIntent = pendingIntent;

        if (StringUtils.isNotEmpty(TBApplication.getInstance().APK_PATH))
        {
            String savePath = TBApplication.getInstance().APK_PATH
                    + "tongban.apk";

            File apkfile = new File(savePath);
            // Any earlier file is removed and an empty one is created; a failure to create it is
            // only printed, and the download still starts.
            if (apkfile.exists())
            {
                apkfile.delete();
            }
            try
            {
                apkfile.createNewFile();
            } catch (IOException e1)
            {
                e1.printStackTrace();
            }
            final File file = apkfile;
            HttpSetting.instance(this);
            // The handle is kept so that onDestroy can cancel a download that is still running.
            htpdownload = HttpSetting.http.download(apkurl, savePath,
                    new RequestCallBack<File>()
                    {

                        @Override
                        public void onFailure(HttpException error, String msg)
                        {
                            showToast("下载文件失败！");
                            notificationMrg.cancel(notificationId);
                            stopSelf();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> respone)
                        {
                            // Only a file whose Etag matches apkEtag goes to the installer; any
                            // other result is deleted, and its progress notification and the
                            // service end as after a failed download.
                            if (matchesEtag(file))
                            {
                                Uri uri = Uri.fromFile(file);
                                // The success message carries the file's Uri; notificationId 0 is
                                // passed because case 2 reads only the uri.
                                sendMsg(2, 0, 0, 0, apkurl, notification, 0,
                                        uri, null);
                            } else
                            {
                                file.delete();
                                showToast("下载文件失败！");
                                notificationMrg.cancel(notificationId);
                                stopSelf();
                            }
                        }

                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading)
                        {
                            super.onLoading(total, current, isUploading);
                            // Example: 500000 of 2000000 bytes gives 0.25 and so 25. With a total
                            // of 0 the double is NaN or infinity, which the int cast turns into 0
                            // or Integer.MAX_VALUE.
                            int percent = (int) ((current * 1.0 / total) * 100);
                            sendMsg(1, current, total, percent, apkurl, notification,
                                    notificationId, null, "tongban.apk");
                        }

                        @Override
                        public void onCancelled()
                        {
                            super.onCancelled();
                        }

                        @Override
                        public void onStart()
                        {
                            super.onStart();
                        }

                    });
        } else
        {
            // Without an APK_PATH nothing is downloaded. This runs on the download thread, so the
            // toast text goes to the handler as the error message's "error".
            Message msg = handler.obtainMessage(-1);
            msg.getData().putString("error", "当前手机没有SD卡,无法下载");
            handler.sendMessage(msg);
        }

    }

    private boolean matchesEtag(File file)
    {
        try
        {
            String etag = Etag.file(file);
            // An empty hash or any exception while hashing counts as a mismatch.
            return StringUtils.isNotEmpty(etag) && etag.equals(apkEtag);
        } catch (Exception e)
        {
            return false;
        }
    }

    private Holder holder;

    /**
     * Carries one message's values to the handler; sendMsg makes a new one per message, so a
     * queued message never sees values set later.
     */
    public class Holder
    {
        Notification notify;
        long dnow, total;
        int count;
        String url;
        int notificationId;
        Uri uri;
        String filename;
    }

    // 类型 -1失败 1下载过程中 2成功
    private void sendMsg(int what, long dnow, long total, int count, String url,
            Notification notification, int notificationId, Uri uri, String filename)
    {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = 0;
        holder = new Holder();
        holder.count = count;
        holder.dnow = dnow;
        holder.total = total;
        holder.url = url;
        holder.notificationId = notificationId;
        holder.notify = notification;
        holder.uri = uri;
        holder.filename = filename;
        msg.obj = holder;
        handler.sendMessage(msg);
    }

    // 安装下载好的apk
    public void InstallApk(Uri address)
    {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context, and the
        // MIME type makes the system package installer handle the file.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(address, "application/vnd.android.package-archive");
        startActivity(i);
        stopSelf();
    }

    @SuppressLint("ShowToast")
    public void showToast(final String msg)
    {
        Toast.makeText(DownloadService.this, msg, Toast.LENGTH_SHORT).show();
    }

}
