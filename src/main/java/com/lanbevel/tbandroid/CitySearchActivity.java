/*
 * Lets the user pick a province and then a city from a two-level list, or take the city found by
 * Baidu location, and passes the chosen area to other screens as a CityDataEvent on the bus. Lists
 * come from CacheSetting when cached and otherwise from a POST request whose success both shows
 * and caches them. The selectTag field records which level the list shows, and item clicks and the
 * two label clicks move it between levels. Whether a pick asks the receiver to refresh or sends a
 * place label depends on the "from" intent extra.
 */
package com.lanbevel.tbandroid;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanbevel.adapter.AreaAdapter;
import com.lanbevel.application.TBApplication;
import com.lanbevel.entity.CityInfo;
import com.lanbevel.entity.NewCityInfo;
import com.lanbevel.entity.ProvinceInfo;
import com.lanbevel.entity.RequestUriBody;
import com.lanbevel.event.CityDataEvent;
import com.lanbevel.recall.ResultRecall;
import com.lanbevel.setting.BusProvider;
import com.lanbevel.setting.CacheSetting;
import com.lanbevel.setting.TBConstants;
import com.lanbevel.utils.AnimationUtil;
import com.lanbevel.utils.CharacterParser;
import com.lanbevel.utils.HttpDataGetUtil;
import com.lanbevel.utils.PinyinComparator;
import com.lanbevel.utils.PreferencesUtils;
import com.lanbevel.utils.StringUtils;
import com.lanbevel.view.TitleBarView;
import com.lanbevel.view.datecalender.OnItemClickListenerImpl;

import java.util.ArrayList;

/**
 * 城市选择的Activity
 */
@SuppressWarnings("static-access")
public class CitySearchActivity extends BaseActivity {

    private ListView sortListView;
    private ProvinceInfo provinceInfo;
    private CityInfo cityInfo;
    private AreaAdapter adapter;
    private String[] arr;
    private ArrayList<ProvinceInfo> SourceDateList;
    private TitleBarView titleBarView;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    private LocationClient locationClient;
    @ViewInject(R.id.current_city)
    private TextView current_city;
    @ViewInject(R.id.city)
    private TextView cityTv;
    @ViewInject(R.id.province)
    private TextView provinceTv;
    @ViewInject(R.id.all_place)
    private TextView all_place;

    private RequestUriBody uriBody;
    private static final int UPDATE_TIME = 5000;
    private static int LOCATION_COUTNS = 0;
    /**
     * Despite the constant names, CITY here means the list shows provinces (items are
     * ProvinceListInfo) and PROVINCE means it shows cities; it starts at CITY because initViews
     * loads provinces first.
     */
    private int selectTag = 1;
    private final int CITY = 1;
    private final int PROVINCE = 2;
    private RequestParams params;
    private ArrayList<ProvinceInfo> info;
    private HttpHandler<String> httpHandle;
    /**
     * Id of the last province picked, 0 until one is; the city label click reuses it to reload
     * that province's cities.
     */
    int areaId = 0;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_city_search;
    }

    @Override
    public void initAfter() {
        // Shown before any request; getCacheData dismisses it on a cache hit, and the request
        // callbacks dismiss it otherwise.
        showTextLoading("正在加载列表");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initTitlebar();
        // 将Activity添加到集合中。
        TBApplication.getInstance().addActivity(this);
        // Must run before initViews and initCity, whose listeners write to the injected labels.
        ViewUtils.inject(this);
        initViews();
        // 定位当前城市
        initCity();
    }

    public void initTitlebar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setTitle("选择所在地");
            titleBarView.doBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CitySearchActivity.this.back();
                }
            });
        }
    }

    private void initViews() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new OnItemClickListenerImpl() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (selectTag) {
                    case CITY:
                        ProvinceInfo.ProvinceListInfo data = (ProvinceInfo.ProvinceListInfo) parent.getAdapter().getItem(position);
                        if (data != null) {
                            all_place.setVisibility(View.GONE);
                            provinceTv.setText("");
                            provinceTv.setText(data.getName());
                            provinceTv.setVisibility(View.VISIBLE);
                            cityTv.setVisibility(View.GONE);
                            // Example: a province with areaId 12 makes getCacheData look up key
                            // "CityListInfo12"; on a miss the request sends provinceId=12 and
                            // caches the reply under that same key. The mode then switches so the
                            // next tap reads a city item.
                            areaId = data.getAreaId();
                            getCacheData(CITY, areaId);
                            selectTag = PROVINCE;
                        }
                        break;
                    case PROVINCE:
                        CityInfo.CityListInfo citydata = (CityInfo.CityListInfo) parent.getAdapter().getItem(position);
                        if (citydata != null) {
                            cityTv.setText("");
                            cityTv.setText(citydata.getName());
                            cityTv.setVisibility(View.VISIBLE);
                            provinceTv.setVisibility(View.VISIBLE);

                            // Only "1" and "2" act; a null or other value updates the labels but
                            // leaves the screen open.
                            String from = getIntent().getStringExtra("from");
                            if (from != null) {
                                switch (from) {
                                    // Posts just the city's area id with the refresh flag set.
                                    case "1":
                                        CityDataEvent cd2 = new CityDataEvent();
                                        cd2.setAreaId(citydata.getAreaId());
                                        cd2.setIsRefresh(true);
                                        BusProvider.getInstance().post(cd2);
                                        back();
                                        break;
                                    case "2":
                                        // Posts the area id plus a label of province and city
                                        // joined by a full-width space, read back from the two
                                        // TextViews just set.
                                        StringBuffer place = new StringBuffer();
                                        CityDataEvent cd = new CityDataEvent();
                                        cd.setAreaId(citydata.getAreaId());
                                        place.append(provinceTv.getText().toString() + "　").append(cityTv.getText().toString());
                                        cd.setPlace(place.toString());
                                        BusProvider.getInstance().post(cd);
                                        back();
                                        break;
                                }
                            }
                        } else {
                            // A null city item closes the screen without posting anything.
                            finish();
                        }
                        break;
                }
            }
        });
        // 加载中国所有省份
        getCacheData(PROVINCE, areaId);
    }

    @OnClick(R.id.city)
    public void cityOnclick(View v) {
        // Requests the city list for areaId directly, then getCacheData sets the adapter from the
        // cache and requests again on a miss.
        getChildrenInfo(TBConstants.instance().CITY, R.string.url_getCityList, areaId);
        getCacheData(CITY, areaId);
        selectTag = PROVINCE;
    }

    @OnClick(R.id.province)
    public void provinceOnclick(View v) {
        // Returns to the province level; setting selectTag to CITY makes the next tap read a
        // province item.
        cityTv.setVisibility(View.GONE);
        // 加载中国所有省份
        getCacheData(PROVINCE, areaId);
        selectTag = CITY;
    }

    private void initCity() {
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setProdName("TongBan");
        option.setIsNeedAddress(true); // 打开地址信息
        // Asks for a fix every 5000 ms until the listener stops the client.
        option.setScanSpan(UPDATE_TIME);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                // A fix without address data has no city; the client keeps scanning for one that has.
                if (location != null && StringUtils.isNotEmpty(location.getCity())) {
                    current_city.setVisibility(View.VISIBLE);
                    current_city.setText(location.getCity());
                    current_city.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Drops the last character of the located city name before the lookup,
                            // e.g. 3 characters become 2. getCity() is non-empty here, as checked
                            // above.
                            String shortCity = location.getCity().substring(0, location.getCity().length() - 1);
                            getAreaIdByName(shortCity, location.getProvince());
                        }
                    });
                    LOCATION_COUTNS++;
                    // Stores the located province and city names in preferences under the PROVENCE
                    // and CITY keys.
                    PreferencesUtils.putString(getApplicationContext(), TBConstants.instance().PROVENCE,
                            location.getProvince());
                    PreferencesUtils.putString(getApplicationContext(),
                            TBConstants.instance().CITY,
                            location.getCity());

                    // Only the first fix with a city is used. The 5000 ms scan span would otherwise
                    // keep reporting.
                    locationClient.stop();// 关闭定位
                    locationClient = null;
                }
            }
        });// 注册定位监听
        locationClient.start();
        // start() begins scanning and requestLocation() asks for a fix right away.
        locationClient.requestLocation();
    }

    /**
     * 省市缓存
     */
    public void getCacheData(int type, int id) {
        // CITY reads key "CityListInfo" plus id; PROVINCE reads "ProvinceInfo" and ignores id.
        switch (type) {
            case CITY:
                CityInfo cityInfo = (CityInfo) CacheSetting.instance().getAsObject("CityListInfo" + id);
                if (cityInfo == null) {
                    getChildrenInfo(TBConstants.instance().CITY, R.string.url_getCityList, id);
                } else {
                    dismissTextLoading();
                }
                // The adapter is set from the lookup even on a miss, so it holds null until the
                // request's success replaces it; the last argument is 1 for cities and 2 for
                // provinces.
                sortListView.setAdapter(new AreaAdapter(this, cityInfo, 1));
                break;
            case PROVINCE:
                provinceInfo = (ProvinceInfo) CacheSetting.instance().getAsObject("ProvinceInfo");
                if (provinceInfo == null) {
                    getChildrenInfo(TBConstants.instance().PROVENCE, R.string.url_getProvinceList, id);
                } else {
                    dismissTextLoading();
                }
                sortListView.setAdapter(new AreaAdapter(this, provinceInfo, 2));
                break;
        }
    }

    /**
     * 获取地区信息
     */
    public void getChildrenInfo(final String place, int url, final long id) {
        final String listInfo;
        // Maps place to the cache key prefix that getCacheData reads; any other value gives null,
        // and the success switch below then does nothing.
        switch (place) {
            case "CITY":
                listInfo = "CityListInfo";
                break;

            case "PROVENCE":
                listInfo = "ProvinceInfo";
                break;
            default:
                listInfo = null;
                break;
        }

        uriBody = new RequestUriBody();


        // Both the device id and the access token come from preferences, with an empty string when
        // absent.
        uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(getApplicationContext(),
                TBConstants.instance().DEVICEID, ""));
        uriBody.addBodyParameter("access_token", PreferencesUtils.getString(getApplicationContext(),
                TBConstants.instance().ACCESSTOKEN, ""));
        uriBody.addQueryStringParameter("flag", "flag");

        if (place == "CITY") {
            // The province id is sent only for city lists and only when non-zero.
            if (id != 0)
                uriBody.addQueryStringParameter("provinceId", id);
        }

        HttpDataGetUtil.getActivityPostData(this, uriBody, url,
                httpHandle, true, new ResultRecall() {

                    @Override
                    public void resultSuccess(Object msg) {
                        dismissTextLoading();
                        if (StringUtils.isNotEmpty(msg.toString())) {
                            switch (place) {
                                case "CITY":
                                    final CityInfo cityInfo = JSON.parseObject(msg.toString(),
                                            CityInfo.class);
                                    if (cityInfo != null) {
                                        // The Handler queues the adapter swap and cache write as a
                                        // later message on the looper of the thread that created
                                        // it.
                                        new Handler()
                                                .post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sortListView.setAdapter(new AreaAdapter(
                                                                CitySearchActivity.this, cityInfo, 1));
                                                        // City lists are cached per province, so the key is
                                                        // the prefix plus the requested id.
                                                        CacheSetting.instance()
                                                                .put(listInfo + id, cityInfo);
                                                    }
                                                });
                                    } else {
                                        showToast("返回信息错误");
                                    }
                                    break;
                                case "PROVENCE":
                                    final ProvinceInfo provinceinfo = JSON.parseObject(
                                            msg.toString(), ProvinceInfo.class);
                                    if (provinceinfo != null) {
                                        new Handler()
                                                .post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sortListView.setAdapter(new AreaAdapter(
                                                                CitySearchActivity.this,
                                                                provinceinfo, 2));
                                                        // The province list has one key with no id, matching
                                                        // the single lookup in getCacheData.
                                                        CacheSetting.instance()
                                                                .put(listInfo,
                                                                        provinceinfo);
                                                    }
                                                });
                                    } else {
                                        showToast("返回信息错误");
                                    }
                                    break;

                                default:
                                    break;
                            }
                        } else {
                            showToast("返回信息错误");
                        }

                    }

                    @Override
                    public void requestFailed(Object msg) {
                        // Both failure paths clear the loading text before the base handling.
                        dismissTextLoading();
                        super.requestFailed(msg);
                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        dismissTextLoading();
                        super.resultFailed(code, msg);
                    }

                });
    }

    /**
     * 通过地区名查地区ID
     */
    public void getAreaIdByName(final String cityname, final String pName) {

        // Resolves the located city name, already shortened by the caller, to an area id in one
        // POST whose reply must parse as NewCityInfo.
        uriBody = new RequestUriBody();

        uriBody.addBodyParameter("equip_uuid", PreferencesUtils.getString(getApplicationContext(),
                TBConstants.instance().DEVICEID, ""));
        uriBody.addBodyParameter("access_token", PreferencesUtils.getString(getApplicationContext(),
                TBConstants.instance().ACCESSTOKEN, ""));
        uriBody.addQueryStringParameter("areaName", cityname);

        HttpDataGetUtil.getActivityPostData(this, uriBody,
                R.string.url_getAreaIdByName, httpHandle, true, new ResultRecall() {

                    @Override
                    public void resultSuccess(Object msg) {
                        if (StringUtils.isNotEmpty(msg.toString())) {

                            NewCityInfo cityInfo = JSON.parseObject(msg.toString(), NewCityInfo.class);
                            if (cityInfo != null) {
                                String from = getIntent().getStringExtra("from");
                                // With from "1" only the id and refresh flag go out; any other
                                // value, null included, sends the label pName, a full-width space,
                                // then cityname.
                                if("1".equals(from)){
                                    CityDataEvent cd = new CityDataEvent();
                                    cd.setAreaId(cityInfo.getAreaId());
                                    cd.setIsRefresh(true);
                                    BusProvider.getInstance().post(cd);
                                }else {
                                    CityDataEvent cd = new CityDataEvent();
                                    cd.setAreaId(cityInfo.getAreaId());
                                    cd.setPlace(pName+"　"+cityname);
                                    BusProvider.getInstance().post(cd);
                                }
                            }
                            // Leaves the screen after any non-empty reply, even when parsing gave
                            // null and no event was posted.
                            back();
                        } else {
                            showToast("返回信息错误");
                        }
                    }

                    @Override
                    public void requestFailed(Object msg) {
                        dismissTextLoading();
                        super.requestFailed(msg);
                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        dismissTextLoading();
                        super.resultFailed(code, msg);
                    }

                });

    }

    /**
     * Leaving before a fix with a city arrived stops the client, which would otherwise keep
     * scanning and hold this screen.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    public void back() {
        // Ends the screen through the application's toFinish for this class, then runs the back
        // animation.
        TBApplication.getInstance().toFinish(getClass());
        AnimationUtil.backActivity(CitySearchActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through back() so it matches the title-bar button.
        CitySearchActivity.this.back();
    }

}
