/*
 * Shows a home screen that pages through car types for the user's city, loaded from the order
 * service, and finds that city by device location when none is known. Loading starts in
 * onCreateView with LoadAsyn. Without a BJApp.cityId it calls MapCity, whose location callback
 * runs LoadAsync to fetch the city list and pick an id. Storing that id sends the CITYID
 * broadcast, which the receiver here answers by running LoadAsyn again, now with the id. Static
 * fields keep the last location, city name, id and city list beyond one instance.
 */
package com.my.daguanjia.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.my.daguanjia.BJApp;
import com.my.daguanjia.CityListActivity;
import com.my.daguanjia.Main_Activity;
import com.my.daguanjia.OrderKeFuActivity;
import com.my.daguanjia.R;
import com.my.daguanjia.adapter.ViewPagerFragmentAdapter;
import com.my.daguanjia.config.Constant;
import com.my.daguanjia.entity.City;
import com.my.daguanjia.entity.OrderDataCar;
import com.my.daguanjia.entity.Parmas;
import com.my.daguanjia.entity.SelectCarInfo;
import com.my.daguanjia.net.HttpCon;
import com.my.daguanjia.util.BaseData;
import com.my.daguanjia.util.CustomDialog;
import com.my.daguanjia.util.MyPoiInfo;
import com.my.daguanjia.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块
 */
public class MainFragment extends BaseOrderFragment {
    /**
     * Last located position, set by MyLocationListener on each fix; it is null until the first fix
     * arrives and, being static, outlives this fragment.
     */
    public static LatLng latLng = null;
    /**
     * City name from the last location fix. LoadAsync posts it to the city list service and
     * compares it with each returned city. It starts as an empty string.
     */
    public static String city = "";
    /**
     * Text of the msg field from the last successful city list reply.
     */
    public static String cityTool = "";
    /**
     * Id of the located city, or now_cityid from the reply when no name matches. It is copied to
     * BJApp.cityId only while that is empty, and it is never reset here, so a later reply keeps
     * the earlier id unless a name matches again.
     */
    public static String cityId = "";
    /**
     * City list parsed from the last successful reply; it is null before one arrives.
     */
    public static List<City> cities;
    /**
     * A new listener is made by each MapCity call and registered on that call's LocationClient.
     */
    public MyLocationListener mMyLocationListener;
    private View rootView;
    private FragmentManager fm;
    private ViewPagerFragmentAdapter fragmentPager;
    private ViewPager viewpager;
    private ImageView ivKefu;
    private TextView tx_right;
    private RelativeLayout rlCity;
    public LocationClient mLocationClient;
    public GeofenceClient mGeofenceClient;
    public LinearLayout ll;
    /**
     * Page indicator dots, one per page, rebuilt after each car type load. setPoint reads this
     * list, so it is null until the first load fills it.
     */
    public ArrayList<ImageView> lists;
    private GeoCoder mGeoCoderSearch;
    private Bundle bundle1;
    private Bundle bundle2;
    private Bundle bundle3;
    private OrderDataCar carData;
    /**
     * One Bundle per shown car type, each holding a SelectCarInfo under the key car. It is handed
     * to the pager adapter.
     */
    private ArrayList<Bundle> bundles;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private RelativeLayout rl_wifi;
    LocationListener listener;
    private SelectCarInfo sc;
    // 定义接收广播IntentFilter
    private IntentFilter intentFilter;
    // 地图信息
    public static MyPoiInfo myLocationPoiInfo;


    // 定义接收广播的内部类
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        // Runs on the main thread for the two actions added in initBroadcastReceiver.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Network is back: the offline panel is swapped for the pager, and only when no city
            // is known yet does it locate and reload.
            if (action.equals("com.my.daguanjia.WIFI")){
                viewpager.setVisibility(View.VISIBLE);
                rl_wifi.setVisibility(View.GONE);
                if (BJApp.city == null) {
                    MapCity();  //地图定位到当前城市
                    loadMoreData();
                }
            }
            // LoadAsync sends CITYID when it first stores a city id, and reloading here fetches
            // car types for that id. An empty id is skipped so LoadAsyn does not go into its
            // locate branch again.
            if (action.equals("com.my.daguanjia.CITYID")) {
                if (!BJApp.cityId.equals("")) {
                    //请求车型信息
                    loadMoreData();
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bundle1 = new Bundle();
        bundle2 = new Bundle();
        bundle3 = new Bundle();
        // Created once per fragment instance; LoadAsyn clears and refills it on every load.
        bundles = new ArrayList<Bundle>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in rootView, so pages and listeners survive when the
        // fragment's view is created again.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.main_viewpager_item, null);

                // The pager adapter uses the activity's support fragment manager, not this
                // fragment's child manager.
                fm = getActivity().getSupportFragmentManager();
                viewpager = (ViewPager) rootView.findViewById(R.id.viewpager_activity_item);
                fragmentPager = new ViewPagerFragmentAdapter(fm);
                ivKefu = (ImageView) rootView.findViewById(R.id.ivKefu);

                rl_wifi = (RelativeLayout) rootView.findViewById(R.id.rl_wifi);
                rlCity = (RelativeLayout) rootView.findViewById(R.id.rlCity);
                tx_right = (TextView) rootView.findViewById(R.id.textView_right);
                // The receiver is registered only on this first build, which matches the single
                // unregister in onDestroy.
                initBroadcastReceiver();
                // This is the first car type load. Without a city id it ends by starting location.
                loadMoreData();
                initListener();
            } catch (Exception e) {
                e.printStackTrace();
                // 程序执行异常时 退出应用
                BJApp.getApp().clearAllActivity();
                System.exit(0);
            }
            ivKefu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderKeFuActivity.class);
                    getActivity().startActivity(intent);
                }
            });
            //添加监听
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Keeps the highlighted dot in step with the page being shown.
                @Override
                public void onPageSelected(int position) {
                    setPoint(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Tapping the offline panel retries. Without network it stays visible and opens the
            // settings dialog. With network it hides, sends the order.WIFI broadcast and reloads
            // car types. That action is not one this fragment's receiver listens for.
            rl_wifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Tools.isNetworkAvailable(getActivity())) {
                        Toast.makeText(getActivity(), "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
                        viewpager.setVisibility(View.GONE);
                        rl_wifi.setVisibility(View.VISIBLE);
                        popDialog();
                    } else {
                        viewpager.setVisibility(View.VISIBLE);
                        rl_wifi.setVisibility(View.GONE);
                        Intent mIntent = new Intent("com.my.daguanjia.order.WIFI");
                        getActivity().sendBroadcast(mIntent);
                        loadMoreData();
                    }
                }
            });
        } else {
            // On reuse the kept view may still be attached to its old container. It is detached
            // first because a view that has a parent cannot be added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 小圆点
     */
    public void setPoint(int index) {
        // The dot at index stays bright while every other dot is set to 0.2 alpha, all with the
        // same white drawable. Example: index 1 with three dots leaves dots 0 and 2 faint. An
        // index past the list end leaves every dot faint.
        for (int i = 0; i < lists.size(); i++) {
            if (i == index) {
                lists.get(i).setBackgroundResource(R.drawable.fr_quan_white);
                lists.get(i).setAlpha(10f);
            } else {
                lists.get(i).setBackgroundResource(R.drawable.fr_quan_white);
                lists.get(i).setAlpha(0.2f);
            }
        }
    }

    /**
     * 定位所在城市、点击选择切换城市
     */
    private void initListener() {
        // The city list is started with startActivity, so no result comes back to this fragment.
        rlCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CityListActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
    }

    /**
     * 显示当前城市，未定位到时提示选择
     */
    private void showCity() {
        // A failure here exits the whole app, as in onCreateView.
        try {
            // A null city shows "选择" and a long toast. Otherwise the city name is shown.
            if (BJApp.city == null) {
                tx_right.setText("选择");
                Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_LONG).show();
            } else {
                tx_right.setText(BJApp.city);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 程序执行异常时 退出应用
            BJApp.getApp().clearAllActivity();
            System.exit(0);
        }
    }

    private void initBroadcastReceiver() {
        // 往IntentFilter添加action
        intentFilter = new IntentFilter();
        // The receiver is registered on the activity, so onDestroy must unregister it there, once.
        intentFilter.addAction("com.my.daguanjia.CITYID");
        intentFilter.addAction("com.my.daguanjia.WIFI");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // This must match the registration in initBroadcastReceiver. The location client, if
        // MapCity made one, is stopped so no fix arrives after the fragment is gone.
        getActivity().unregisterReceiver(myBroadcastReceiver);
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause so the statistics library can time visits to this page.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 加载车型信息
     */
    private void loadMoreData() {
        // Each call starts a new LoadAsyn with its own progress dialog. Calls are not merged, so
        // loads that overlap each rebuild the pager when they finish.
        new LoadAsyn().execute();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 地图定位
     */
    protected void MapCity() {
        // mGeoCoderSearch is set at the end of every earlier call, so it is non-null whenever
        // mLocationClient is.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mGeoCoderSearch.destroy();
        }
        mLocationClient = new LocationClient(getActivity());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        mGeofenceClient = new GeofenceClient(getActivity());

        // The map SDK is initialized before GeoCoder.newInstance() below. Every call makes a new
        // LocationClient and GeoCoder, after stopping and destroying those of the previous call.
        SDKInitializer.initialize(getActivity());
        // Options must be set before start, so InitLocation runs first.
        InitLocation();
        startLocation();
        mGeoCoderSearch = GeoCoder.newInstance();
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The first POI of the reverse geocode result is stored in the shared static
                // myLocationPoiInfo. The result must hold at least one POI.
                myLocationPoiInfo = new MyPoiInfo();
                myLocationPoiInfo.toMyPoiInfo(result.getPoiList().get(0));
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        });
    }

    /**
     * 定位初始化
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        // High accuracy mode. gcj02 sets the coordinate system of the reported latitude and
        // longitude. Address info must be on for location.getCity() in the listener to carry a
        // name.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("gcj02");// 设置坐标类型
        option.setIsNeedAddress(true);// 地址信息，默认值：false
        mLocationClient.setLocOption(option);
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        // Fixes arrive at MyLocationListener until stopLocation runs, which LoadAsync does after a
        // non-empty city list reply.
        mLocationClient.start();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        mLocationClient.stop();
    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public interface LocationListener {
        void updateLocation(double lat, double lng);
    }

    /**
     * Receives fixes from the LocationClient made in MapCity.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A null location is ignored and the client keeps running.
            if (null == location) {
                return;
            }
            // Each fix updates the shared static fields and BaseData.nowCity, then starts one
            // LoadAsync to look up the city id. This repeats for every fix until LoadAsync stops
            // the client.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            city = location.getCity();
            BaseData.nowCity = city;
            new LoadAsync().execute();
        }
    }

    /**
     * Looks up the city list and the id for the located city name; one task is started per
     * location fix.
     */
    class LoadAsync extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Posts the located city name. The reply is read as JSON with errorcode, now_cityid,
            // msg and city_list.
            return new HttpCon().getHttpPostReponse(Constant.updateConStant(Constant.CITY_LIST), new Parmas("city",
                    city));
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply that comes after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            try {
                // A null or empty reply changes nothing, and location keeps running.
                if (result != null && !result.equals("")) {
                    JSONObject object = new JSONObject(result);
                    // An empty errorcode means success. A missing key throws JSONException, which
                    // is caught below.
                    if ("".equals(object.getString("errorcode"))) {
                        String now_cityid = object.getString("now_cityid");
                        cityTool = object.getString("msg");
                        cities = com.alibaba.fastjson.JSONArray.parseArray(object.getString("city_list"), City.class);

                        try {
                            // Every city is checked without a break, so the last entry whose name
                            // equals the located name wins. Example: located name A with entries A
                            // id 3 and B id 5 gives cityId 3; a located name C with no entry falls
                            // back to now_cityid.
                            for (City city : cities) {
                                if (city.getCity().equals(MainFragment.city)) {
                                    cityId = city.getId().toString();
                                }
                            }
                            if (cityId.equals("")) {
                                cityId = now_cityid;
                            }
                            // Only the first id found is published. Later replies update the
                            // static cityId but leave BJApp alone and send no broadcast.
                            if (BJApp.cityId.equals("")) {
                                BJApp.cityId = cityId;
                                BJApp.cities = cities;
                                getActivity().sendBroadcast(new Intent("com.my.daguanjia.CITYID"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // This runs for any non-empty reply, even an error one, so location stops and
                    // BJApp.city takes the located name either way.
                    stopLocation();
                    BJApp.city = city;
                    if (BJApp.city != null) {
                        // showCity() is called here only for an empty city name. That shows the
                        // text "选择" is not shown for a null name here.
                        if (BJApp.city.equals("")) {
                            showCity();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads car types for BJApp.cityId while a progress dialog is shown, then builds the pages and
     * dots from the reply.
     */
    class LoadAsyn extends AsyncTask<Parmas, Void, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog needs the activity, so the task must be started while the fragment is
            // attached.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("数据加载中...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Parmas... params) {

            String response = "";
            // With no city id yet, the handler message checks the network and may start location.
            // The request is still sent with the empty id, and onPostExecute ignores its reply.
            if (BJApp.cityId.equals("")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The message is posted from a separate thread; the handler was created
                        // with this task, on the thread that constructed it.
                        handler.sendEmptyMessage(0);
                    }
                }).start();
                dialog.dismiss();
                // 请求车型信息
                response = new HttpCon().getHttpPostReponse(Constant.updateConStant(Constant.ORDER_PHP),
                        new Parmas("Apitype", "car_type"), new Parmas("username", BJApp.tel),
                        new Parmas("cityid", BJApp.cityId));
            } else {
                // 请求车型信息
                response = new HttpCon().getHttpPostReponse(Constant.updateConStant(Constant.ORDER_PHP),
                        new Parmas("Apitype", "car_type"), new Parmas("username", BJApp.tel),
                        new Parmas("cityid", BJApp.cityId));
            }
            return response;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            // A load that ends after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            // The dialog is dismissed only while the activity is alive and the dialog is still up.
            if ((!getActivity().isFinishing()) && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Without a city id the reply is ignored and location starts. The CITYID broadcast
            // later runs this task again with the id.
            if (BJApp.cityId.equals("")) {
                MapCity();
            } else {
                if (Tools.isNotNull(result)) {
                    result = Tools.getValiateJson(result);
                    if (result != null && !result.equals("")) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // A non-empty error returns at once. The pager and dots stay as they
                            // were, and super.onPostExecute is skipped.
                            if (!"".equals(object.getString("error"))) {
                                return;
                            }
                            if ("".equals(object.getString("error"))) {
                                carData = new OrderDataCar();
                                // 得到车型数组
                                JSONArray jsonArray = object.getJSONArray("cartype");
                                // With no entries the car list is left unset and the loop below
                                // adds nothing.
                                if (jsonArray.length() > 0) {
                                    carData.setCarInfoList(new ArrayList<SelectCarInfo>());
                                }
                                bundles.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    SelectCarInfo carinfo = new SelectCarInfo();
                                    // 基本类型
                                    carinfo.setId(jsonObj.getString("id"));
                                    carinfo.setName(jsonObj.getString("name"));
                                    carinfo.setIntro(jsonObj.getString("intro"));
                                    carinfo.setPrice(jsonObj.getString("price"));
                                    carinfo.setLarge(jsonObj.getString("large"));
                                    carinfo.setUrlimage(jsonObj.getString("img"));
                                    carinfo.setWkCount(jsonObj.getString("worker_count"));
                                    carinfo.setWkPrice(jsonObj.getString("worker_charge"));
                                    carData.getCarInfoList().add(carinfo);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("car", carinfo);
                                    bundles.add(bundle);
                                }

                                // The second car type is left out of the pages while carData keeps
                                // all of them. Example: four types give three pages and three
                                // dots. With fewer than two types this throws, the catch below
                                // logs it and the pager is not updated.
                                bundles.remove(1);

                                fragmentPager.setBundles(bundles);
                                // The adapter is attached on the first load. Later loads only
                                // notify it of the new bundles.
                                if (viewpager.getAdapter() == fragmentPager) {
                                    fragmentPager.notifyDataSetChanged();
                                } else {
                                    viewpager.setAdapter(fragmentPager);
                                }

                                // Goes back to the first page, which matches setPoint(0) below.
                                viewpager.setCurrentItem(0);

                                // 选择图片显示
                                //判断当前屏幕大小
                                ll = (LinearLayout) rootView.findViewById(R.id.ll);
                                // A fresh dot list replaces the old one and the container is
                                // emptied, so the dot count equals the page count.
                                lists = new ArrayList<ImageView>();
                                ll.removeAllViews();
                                for (int i = 0; i < bundles.size(); i++) {
                                    ImageView img = new ImageView(getActivity());

                                    // 计算宽高
                                    int w, h;
                                    DisplayMetrics dm = new DisplayMetrics();
                                    // 获取屏幕信息
                                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                                    // 获取屏幕密度
                                    float density = getActivity().getResources().getDisplayMetrics().density;

                                    // 图片的宽高乘以屏幕密度
                                    w = (int) (10 * density);
                                    // Size and all four margins are 10 dp turned into pixels.
                                    // Example: density 2.0 gives 20 px dots with 20 px margins,
                                    // and density 1.5 gives 15 px.
                                    h = (int) (10 * density);
                                    int l = (int) (10 * density);
                                    int t = (int) (10 * density);
                                    int r = (int) (10 * density);
                                    int b = (int) (10 * density);

                                    // WRAP_CONTENT is replaced by the fixed width and height set
                                    // just after.
                                    LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layout1.setMargins(l, t, r, b);

                                    layout1.height = h;
                                    layout1.width = w;

                                    img.setLayoutParams(layout1);
                                    lists.add(img);
                                    ll.addView(img);
                                }
                                setPoint(0);

                                // 如果没有选择地址，就地图定位
                                if (BJApp.city == null || BJApp.cityId.equals("")) {
                                    MapCity();
                                } else {
                                    if (BJApp.city.equals("")) {
                                        MapCity();
                                    } else {
                                        showCity();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            super.onPostExecute(result);
        }

        /**
         * Handles the message sent from doInBackground when no city id is known.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) {
                    return;
                }
                // Offline: sets the chooser text, swaps the pager for the retry panel and opens
                // the settings dialog.
                if (!Tools.isNetworkAvailable(getActivity())) {
                    tx_right.setText("选择");
                    Toast.makeText(getActivity(), "获取数据有误，请稍后再试!", Toast.LENGTH_SHORT).show();
                    viewpager.setVisibility(View.GONE);
                    rl_wifi.setVisibility(View.VISIBLE);
                    popDialog();
                } else {
                    // When online and no city is known while Main_Activity.showState is 1, the
                    // chooser text is shown and location starts. Otherwise, if the city id is
                    // still empty, location starts; the CITYID broadcast of the id it finds
                    // reloads the car types.
                    if (BJApp.city == null && Main_Activity.showState == 1) {
                        showCity();
                        MapCity();
                    } else {
                        if (BJApp.cityId.equals("")) {
                            MapCity();
                        }
                    }
                }
            }
        };
    }

    /**
     * Retry prompt shown when the network is missing.
     */
    private void popDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
        customBuilder
                .setTitle("温馨提示")
                .setMessage("获取数据有误，请稍后再试!")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button clears Main_Activity.isLoadAnim before closing. The
                        // other button opens the system settings screen.
                        Main_Activity.isLoadAnim = false;
                        dialog.dismiss();
                    }
                }).setNegativeButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        customBuilder.create().show();
    }

}
