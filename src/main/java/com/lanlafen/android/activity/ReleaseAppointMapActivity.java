/*
 * Lets the user pick a spot on a map and returns it to the calling screen. A one-shot location fix
 * centres the map and fills in the address. After that, each pan or zoom that finishes
 * reverse-geocodes the new map centre. Both address paths send the text through handleMessage with
 * code 100 to update addressTv. They also keep mLocation current, and the OK menu item returns
 * mLocation in the "data" extra of the result Intent.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanlafen.android.R;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;

public class ReleaseAppointMapActivity extends BaseActivity implements OnGetGeoCoderResultListener{

    MapView mMapView;
	BaiduMap mBaiduMap;		
	private MyLocationConfiguration.LocationMode mCurrentMode;	
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Only the first fix moves the map and fills mLocation. Any later fix only moves the
	 * my-location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	LocationClient mLocClient;
	private  static final int accuracyCircleFillColor = 0xAAFFFF88;    //圆圈颜色
	private static final int accuracyCircleStrokeColor = 0xAA00FF00;   //圆圈边框颜色
	BitmapDescriptor mCurrentMarker;  
	Button requestLocButton;
	//反向地理编码
	GeoCoder mSearch = null;	
	/**
	 * Message code for an address string, which handleMessage writes into addressTv.
	 */
	private static final int select_address_ui_refresh_type = 100;
	TextView addressTv;
	RadioGroup.OnCheckedChangeListener radioButtonListener;	
	/**
	 * The picked point, with lat and lon held as strings and addr as the address text. The first
	 * fix sets it, and every finished map move overwrites it, so the OK button returns whichever
	 * ran last.
	 */
	Location mLocation;
	
    @Override
    public void handleMessage(int what, Object msg) {
        super.handleMessage(what, msg);
        Object result = (Object) msg;
        try {
            switch (what) {
                case R.id.navigationBack:  //返回按键
					finish();
					break;
                // mLocation is returned as it stands. Any field not yet set by a fix or a map move
                // keeps the value the new Location() gave it.
                case R.id.okButton:  //页面保存
                	Intent intent = new Intent();   
            		intent.putExtra("data", mLocation);   
            		setResult(RESULT_OK, intent);   
            		finish();  
					break;
                // Code 0 carries a ResponseModel. A toast is shown only when verifyStatus accepts
                // it.
                case 0:  //页面未知处理异常信息
				dismissProgressDialog();
                if (msg != null) {
                		ResponseModel info = (ResponseModel) result;
                		if(verifyStatus(info))						
                		NotifyMgr.showShortToast(info.getValue());					      			
                }					               	
                break;
                case select_address_ui_refresh_type:
                	if (msg != null)
                	{
                		// String.valueOf turns the message object into the text shown in
                		// addressTv.
                		String result1 = String.valueOf(result);
                		addressTv.setText(result1);               		
                	}
                	break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
    	try{
            setContentView(R.layout.activity_release_appoint_map);
    		mMapView = (MapView)getViewById(R.id.bmapView);
    		addressTv = (TextView)getViewById(R.id.addressTv);
    		mBaiduMap = mMapView.getMap();
    		// Created here so the location and map callbacks always have an object to write into.
    		mLocation = new Location();

    	}catch(Throwable e)
    	{
    		LogUtils.e(TAG, e);
    	}
    }

    @Override
    protected void setListener() {
    	try{
    		// Only the finish event does work; the start and in-progress events just log or do
    		// nothing.
    		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
    			@Override
    			public void onMapStatusChangeStart(MapStatus status) {
    				if (status != null) {
    					LogUtils.info("onMapStatusChangeStart===latitude==>" + status.target.latitude + "longitude==>"
    							+ status.target.longitude);
    				}
    			}

    			@Override
    			public void onMapStatusChangeFinish(MapStatus status) {
    				if (status != null) {
    					LogUtils.info("onMapStatusChangeFinish==latitude==>" + status.target.latitude + "longitude==>"
    							+ status.target.longitude);
    				}
    				//地图移动结束后按中心点反查地址
    				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
    				// lat and lon update at once, while addr arrives later through
    				// onGetReverseGeoCodeResult. Until that callback runs, mLocation pairs the new
    				// coordinates with the previous address.
    				mLocation.lat = String.valueOf(status.target.latitude);
    				mLocation.lon = String.valueOf(status.target.longitude);
    			}

    			@Override
    			public void onMapStatusChange(MapStatus status) {
    			}
    		});
    	}catch(Throwable e)
    	{
    		LogUtils.e(TAG, e);
    	}
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    	try{
    		//设置为定位模式
    		mCurrentMode=com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
    		//把定义配置设置给百度地图
    		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
    				mCurrentMode, true, mCurrentMarker));
    		//设置可见
    		mBaiduMap.setMyLocationEnabled(true);

    		// 定位初始化
    		mLocClient = new LocationClient(this);

    		// The listener is registered before start() so the first fix is not missed.
    		mLocClient.registerLocationListener(myListener);
    		LocationClientOption option = new LocationClientOption();

    		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
    		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
    		// A scan span of 0 asks for a single fix. This works with isFirstLoc, so the map is
    		// centred only once.
    		option.setScanSpan(0);// 间隔为0，只定位一次
    		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
    		option.setOpenGps(true);// 打开GPS
    		option.setLocationNotify(true);// 设置是否当GPS有效时按照1S1次频率输出GPS结果

    		//可选，设置是否需要地址描述
    		option.setIsNeedLocationDescribe(true);
    		//可选，设置是否需要周边POI信息
    		option.setIsNeedLocationPoiList(true);
    		//可选，设置stop时是否不杀死定位服务进程
    		option.setIgnoreKillProcess(false);
    		//可选，默认false，设置是否收集CRASH信息，默认收集
    		option.SetIgnoreCacheException(false);
    		//可选，默认false，设置是否允许模拟GPS结果
    		option.setEnableSimulateGps(false);

    		// Options are applied before start(), so the first request already uses them.
    		mLocClient.setLocOption(option);
    		mLocClient.start();

    		// The map-status callback sends its reverse geocode through this GeoCoder, and this
    		// class receives the results.
    		mSearch = GeoCoder.newInstance();
    		mSearch.setOnGetGeoCodeResultListener(this);

    	}catch(Throwable e)
    	{
    		LogUtils.e(TAG, e);
    	}
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * mMapView is checked so a fix arriving after teardown does nothing.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            
            // The accuracy circle uses the fix radius. The direction is a fixed 100 degrees, not a
            // compass reading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                
                //设置地图放大级别
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 18 is a close street-level view centred on the fix.
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));  
                
                // These values match what the first reverse geocode would give, so mLocation is
                // already usable before the user moves the map.
                mLocation.lat = String.valueOf(location.getLatitude());
                mLocation.lon = String.valueOf(location.getLongitude());
                mLocation.addr = location.getAddrStr();
                //刷新UI并显示当前位置的街道信息
        		aidsendMessage(select_address_ui_refresh_type, location.getAddrStr());    		
            }
        }
        
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public int getActivityMenuRes() {
    	return R.menu.menu_releaseappointmap; 
    }

    @Override
    public int gethomeAsUpIndicatorIcon() {
    	return R.mipmap.back;
    }

    @Override
    public int getActivityTitleContent() {
    	return R.string.activity_releaseappointmap_title;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        //获取地理编码结果
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        //获取反向地理编码结果
		aidsendMessage(select_address_ui_refresh_type, result.getAddress());    		
		mLocation.addr=result.getAddress();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// 退出时停止定位并销毁反向地理编码
    	if (mLocClient != null) {
    		// The listener is removed before stop(), so a late fix does not reach an activity that
    		// is being torn down.
    		mLocClient.unRegisterLocationListener(myListener);
    		mLocClient.stop();
    	}
    	if (mSearch != null) {
    		mSearch.destroy();
    	}
        // 退出时销毁地图
    	mMapView.onDestroy();
    }

    @Override
    protected void onResume() {  
        super.onResume();  
        // The map resumes after the activity so the view is ready to draw again.
        mMapView.onResume(); 
    } 
    
    @Override
    protected void onPause() {  
        super.onPause();  
        // The map's own rendering pauses together with the activity.
        mMapView.onPause();  
    } 

}
