/*
 * Checks the server for a newer app version once per service instance. onCreate sends a GET to
 * TBConstants' VersionUrl through the shared HttpSetting.http client. A non-empty reply is parsed
 * into a TbUpdateEntity and compared with TBApplication.appV, and a newer version is announced by
 * posting a BackgroundCheckEvnet on the BusProvider bus. Failure, cancellation and every success
 * path end with stopSelf, so the service lives only for one request.
 */
package com.lanbevel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.TbUpdateEntity;
import com.lanbevel.event.BackgroundCheckEvnet;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.HttpSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.StringUtils;

public class CheckNewService extends Service
{
    private RequestParams params;
    private HttpHandler<String> htpcheck = null;

    public IBinder onBind(Intent intent)
    {
        LogUtils.d("onBind");
        return null;
    }

    public void onCreate()
    {
        LogUtils.d("onCreate");
        // The check runs from onCreate, not onStartCommand, so starting the service again while it
        // is still alive sends no second request.
        checkNew();
    }

    public void onStart(Intent intent, int startId)
    {

        LogUtils.d("onStart");
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {

        LogUtils.d("onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, and recreation
        // runs onCreate and so a new check.
        return START_STICKY;
    }

    public void onDestroy()
    {
        LogUtils.d("CheckNewService onDestroy()");
        if (htpcheck != null && !htpcheck.isCancelled())
        {
            htpcheck.cancel();
        }
    }

    public void checkNew()
    {
        // Called each time before HttpSetting.http is read, here and in DownloadService.
        HttpSetting.instance(this);
        HttpSetting.http.send(HttpRequest.HttpMethod.GET,
                TBConstants.instance().VersionUrl, new RequestCallBack<String>()
                {

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        // A network or HTTP error ends the service without posting anything.
                        LogUtils.e("error:" + error.toString() + "  msg" + msg);
                        stopSelf();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        LogUtils.d("statusCode:" + responseInfo.statusCode
                                + " result:" + responseInfo.result);
                        // An empty body is ignored; only a non-null parse reaches the version
                        // comparison. Either way the check is over and the service ends.
                        if (StringUtils.isNotEmpty(responseInfo.result))
                        {
                            TbUpdateEntity entity = JSON.parseObject(
                                    responseInfo.result, TbUpdateEntity.class);
                            if (entity != null)
                            {
                                compareVersionCode(entity);
                            }

                        }
                        stopSelf();
                    }

                    @Override
                    public void onCancelled()
                    {
                        super.onCancelled();
                        stopSelf();
                    }

                    @Override
                    public void onStart()
                    {

                        super.onStart();
                    }

                });

    }

    /**
     * Only a strictly higher server version_code posts the event. The service stops either way.
     */
    public void compareVersionCode(TbUpdateEntity entity)
    {
        // Example: with appV 12, a version_code of 13 posts the event, while 12 or 11 does
        // nothing.
        if (TBApplication.appV < entity.getVersion_code())
        {
            showUpdateQuestion(entity);
        }
    }

    public void showUpdateQuestion(TbUpdateEntity entity)
    {
        // Subscribers receive the update log, version name, download URL, forced flag and file
        // hash, in that constructor order.
        BusProvider.getInstance().post(
                new BackgroundCheckEvnet(entity.getUpdate_log(), entity
                        .getVersion_name(), entity.getDownload_url(), entity
                        .getForced(), entity.getFile_hash()));
        stopSelf();
    }
}
