/*
 * Shows a list of merchants, passed in through the intent, as pins on a Baidu map, together with
 * the device's own location. initView reads the "mMerchList" extra and adds one marker per
 * merchant, storing the merchant in the marker's extra bundle. setListener wires the map: a
 * finished pan starts a reverse geocode of the new centre, and a marker tap opens an info window
 * built from that stored merchant, whose panel opens the merchant detail screen. processLogic
 * starts the location client, and the first fix centres the map. Coordinates and address are kept
 * in mLocation, and the lifecycle methods pass pause, resume and destroy on to the MapView.
 */
package com.lanlafen.android.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.lanlafen.android.R;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.MerchListModel;
import com.lanlafen.android.utils.AppUtils;
import com.lanlafen.android.utils.LogUtils;

import java.util.List;

/**
 * 百度地图
 */

public class BaiduMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    /**
     * Code the activity sends to itself through aidsendMessage with an address string, both on the
     * first location fix and after each reverse geocode.
     */
    private static final int select_address_ui_refresh_type = 100;
    private static final int merch_list = 101;
    @Override
    public void handleMessage(int what, Object msg) {
        super.handleMessage(what, msg);
        try {
            switch (what) {
                // Click ids share this switch with the message code above; the back button hides
                // the keyboard before closing.
                case R.id.backButton:
                    AppUtils.hideSoftInput(this);
                    finish();
                    break;
                case R.id.searchTv://搜索
                    // Opens SearchMerchantActivity on top of the map, so this map stays in the
                    // back stack.
                    startActivity(new Intent(BaiduMapActivity.this, SearchMerchantActivity.class));
                    break;
                case R.id.listImgBtn://列表
                    // The list button just closes the map, returning to whatever screen started
                    // it.
                    finish();
                    break;
                // The address string delivered with this code is received here but nothing is done
                // with it.
                case select_address_ui_refresh_type:
                    break;
            }

        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
        }
    }

    MapView mMapView;
    BaiduMap mBaiduMap;
    List<MerchListModel> mMerchList;
    Marker marker;
    BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    LocationClient mLocClient;
    /**
     * Created with the activity and registered with mLocClient in processLogic; onDestroy
     * unregisters it.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private InfoWindow mInfoWindow;
    private BitmapDescriptor mMarker;
    /**
     * Holds the latest coordinates and address; the first location fix, each finished pan and each
     * reverse geocode overwrite it.
     */
    Location mLocation;
    /**
     * Created in processLogic, with this activity as its result listener.
     */
    GeoCoder mSearch = null; // 搜索模块
    //首次定位标识
    boolean isFirstLoc = true;
    private TextView searchTv;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_baidu_map);
            mMapView = (MapView) getViewById(R.id.bmapView);//设置MapView
            mBaiduMap = mMapView.getMap();
            mLocation = new Location();
            // Shared pin icon for the merchant markers; mark replaces this field, so markers added
            // later would use the new icon.
            mMarker = BitmapDescriptorFactory.fromResource(R.mipmap.map_pin);//设置图标
            //widget
            lin_pop = (LinearLayout) findViewById(R.id.lin_pop);
            rel = (RelativeLayout) getViewById(R.id.rel);
            searchTv = (TextView) getViewById(R.id.searchTv);
            //初始化弹出窗口
            initpopupWindow();
            //接收传过来的商家列表
            mMerchList = (List<MerchListModel>) getIntent().getSerializableExtra("mMerchList");
            LogUtils.info("merchListModel =========== > " + mMerchList);

            // Markers are added here in initView, before processLogic turns on the location layer.
            addOverlays(mMerchList);

        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
        }
    }


    /**
     * 弹出窗口
     */
    PopupWindow popupWindow;
    LinearLayout lin_pop;
    RelativeLayout rel;

    /**
     * Builds a focusable popup from the marker-details layout with a translucent background;
     * setOutsideTouchable(false) keeps touches outside it from being delivered to the popup.
     */
    private void initpopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_marker_details, null);//显示的布局
        popupWindow = new PopupWindow(contentView,   //要显示的布局
                ActionBar.LayoutParams.WRAP_CONTENT,  //宽
                ActionBar.LayoutParams.WRAP_CONTENT  //高
        );
        popupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp); //设置动画
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.white_alpha_0_4))); //设置背景
        popupWindow.setOutsideTouchable(false);//设置外部是否可触摸
        popupWindow.update();
    }
    //覆盖物
    String titelshouw;
    String rmbshow;
    String address;
    String distanceshow;
    String imgshow;

    private void addOverlays(List<MerchListModel> mMerchList) {
        // Clearing first removes every earlier overlay, so repeated calls replace the pins rather
        // than stacking duplicates.
        mBaiduMap.clear();
        for (int i = 0; i < mMerchList.size(); i++) {
            titelshouw = mMerchList.get(i).getNickName();//商家名字
            rmbshow = mMerchList.get(i).getMaxAmt();//价格
            address = mMerchList.get(i).getAddress();//地址
            distanceshow = mMerchList.get(i).getDistance();//商家距离
            imgshow = mMerchList.get(i).getHead();//商家头像图片

            // Latitude and longitude arrive as strings; a null or non-numeric value throws here
            // and stops the loop, so later merchants get no pin.
            LatLng point = new LatLng(Double.parseDouble(mMerchList.get(i).getLat()), Double.parseDouble((mMerchList.get(i).getLon())));
            Bundle bundle = new Bundle();
            // The whole merchant travels with its marker under the key "data"; showLocation reads
            // it back by that key when the pin is tapped.
            bundle.putSerializable("data", mMerchList.get(i));
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .extraInfo(bundle)//覆盖物的额外信息param extraInfo,可用于储存覆盖物的额外信息。注意： 有过多的字符串会影响内存的消耗
                    .icon(mMarker);
            //获取添加的覆盖物
            marker = (Marker) mBaiduMap.addOverlay(option);
            marker.setExtraInfo(bundle);
        }
    }

    @Override
    protected void setListener() {
        try {
            setOnClickListener(R.id.backButton);
            setOnClickListener(R.id.listImgBtn);
            searchTv.setOnClickListener(this);
            //地图状态改变时的监听接口
            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus status) {
                    if (status != null) {
                        LogUtils.info("onMapStatusChangeStart===latitude==>" + status.target.latitude
                                + "longitude==>" + status.target.longitude);
                    }
                }

                @Override
                public void onMapStatusChange(MapStatus status) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus status) {
                    if (status != null) {
                        LogUtils.info("onMapStatusChangeFinish==latitude==>" + status.target.latitude
                                + "longitude==>" + status.target.longitude);
                    }
                    //显示详情地址
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
                    //获得经纬度，存进类里面能用它的调出地址去搜索
                    mLocation.lat = String.valueOf(status.target.latitude);
                    mLocation.lon = String.valueOf(status.target.longitude);
                }
            });
            //点击标签时的监听接口
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    showLocation(marker);
                    // Returning true consumes the tap, so the map does its own marker handling no
                    // further.
                    return true;
                }
            });
            //点击地图时的监听接口
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {

                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    return false;
                }
            });

        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
        }
    }

    //显示标签
    private void showLocation(final Marker marker) {
        double latitude = marker.getPosition().latitude;
        double longitude = marker.getPosition().longitude;
        View v = LayoutInflater.from(BaiduMapActivity.this).inflate(R.layout.pop_marker_details, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView rmb = (TextView) v.findViewById(R.id.rmb);
        TextView adress = (TextView) v.findViewById(R.id.adress);
        TextView distance = (TextView) v.findViewById(R.id.distance);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        //定义Maker坐标点
        final LatLng pt = new LatLng(latitude + 0.0004, longitude + 0.00005);
        // Relies on every tapped marker having been built by addOverlays with a "data" entry; a
        // marker from mark carries no such key and would yield null here.
        final MerchListModel model = (MerchListModel) marker.getExtraInfo().getSerializable("data");
        title.setText(model.getNickName());
        rmb.setText(model.getMaxAmt());//价格
        adress.setText(model.getAddress());
        //取整
        int mDistance = (int) Double.parseDouble(model.getDistance());
        if (mDistance < 1000) {
            distance.setText(mDistance + "m");
        } else {
            distance.setText((mDistance / 1000) + "km");
        }
        Glide.with(this).load(model.getHead()).into(img);

        // Tapping the inner lin_pop panel of the window opens the merchant detail screen, passing
        // the id, favourite flag, nickname, images and distance as extras.
        LinearLayout btnLin = (LinearLayout) v.findViewById(R.id.lin_pop);
        btnLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaiduMapActivity.this, SurpriseDetailsActivity2.class);
                intent.putExtra("merchId", model.getId());
                intent.putExtra("isFav", model.getIsFav());
                intent.putExtra("nikeName", model.getNickName());
                intent.putExtra("img", model.getImages());
                intent.putExtra("distance", model.getDistance());
                startActivity(intent);
            }
        });
        //创建InfoWindow的点击事件监听者
        InfoWindow.OnInfoWindowClickListener listener = null;
        listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };
        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        mInfoWindow = new InfoWindow(v, pt, 0);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    //在地图上添加标记
    private void mark(double vLatitude, double vLongtitude, String vAdress) {
        //定义Maker坐标点
        LatLng point = new LatLng(vLatitude, vLongtitude);
        // Reassigns the shared mMarker, so any later addOverlays call would draw merchants with
        // this icon.
        mMarker = BitmapDescriptorFactory.fromResource(R.mipmap.write_location1);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(mMarker);
        //在地图上添加Marker，并显示
        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        marker.setTitle(vAdress);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("recore", "ddd");
        marker.setExtraInfo(mBundle);
    }

    @Override
    protected void processLogic(@Nullable Bundle savedInstanceState) {
        try {

            //定位图标
            mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
            // This configuration and the location layer must be set before the client starts
            // delivering fixes, because each fix is pushed into this layer.
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
            //开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
            // 定位初始化
            mLocClient = new LocationClient(this);
            //注册监听函数
            mLocClient.registerLocationListener(myListener);
            //LocationClientOption: 配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，高精度，仅低功耗，仅设备（Gps），默认高精度
            option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02,gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            // With a span of 0 the client locates once, so the first-fix branch below normally
            // runs a single time.
            option.setScanSpan(0);//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效
            option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
            option.setOpenGps(true);//可选，默认false,设置是否使用gps
            option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
            option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
            option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
            option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
            option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
            option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
            //写完配置参数后，将配置参数放到初始化的定位客户端里
            mLocClient.setLocOption(option);
            //启动客户端
            mLocClient.start();

            //Geocoder 地理编码 反地理编码
            // 初始化搜索模块，注册事件监听
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);

        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable);
        }
    }

    @Override
    public int getActivityMenuRes() {
        return 0;
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
        return 0;
    }

    @Override
    public int getActivityTitleContent() {
        return 0;
    }

    //定位监听接口
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //map view 销毁后不在处理新接收的位置
            if (location == null || BaiduMapActivity.this.mMapView == null) {
                return;
            }
            //构建定位数据
            MyLocationData locData = new MyLocationData.Builder()   //MyLocationData存放定位数据
                    .accuracy(location.getRadius())                 //获取定位造成精度大小
                    .direction(100).latitude(location.getLatitude())//设置方向
                    .longitude(location.getLongitude()).build();    //获取经纬度
            //设置定位数据
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix moves the camera, to zoom 18, and records the location; later
            // fixes only move the location dot, so the user's own panning is not overridden.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                mLocation.lat = String.valueOf(location.getLatitude());
                mLocation.lon = String.valueOf(location.getLongitude());
                mLocation.addr = location.getAddrStr();
                //发地址
                aidsendMessage(select_address_ui_refresh_type, location.getAddrStr());
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    //正地理编码结果
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    //反地理编码结果
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        //返回详细地址
        aidsendMessage(select_address_ui_refresh_type, result.getAddress());
        // Overwrites the device address stored on the first fix with the address of the map
        // centre.
        mLocation.addr = result.getAddress();

    }

    @Override
    protected void onDestroy() {
        // 退出时停止定位并注销监听
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        // 释放搜索模块
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
        // activity 销毁时同时销毁地图控件
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity 恢复时同时恢复地图控件
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();
    }

    class GetAddress implements OnGetGeoCoderResultListener {

        @Override

        public void onGetGeoCodeResult(GeoCodeResult result) {

            // 地理编码查询结果回调

        }

        @Override

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

            // 反地理编码查询结果回调

            String address = result.getAddress();// 检索到的地址

            mBaiduMap.hideInfoWindow();

            mark(result.getLocation().latitude, result.getLocation().longitude, result.getAddress());

        }

    }
}
