/*
 * Base class for the app's fragments. It builds the content view once, sets up an optional
 * toolbar, sends HTTP requests through the library and turns the raw network results into typed
 * messages. On first creation onCreateView calls initView, processLogic and setListener in that
 * order. initView is expected to call setContentView, which inflates the layout and then runs
 * initToolbar. Replies arrive in aidHandleMessage as ResponseBean objects, are parsed with the
 * Gson type given when the request was sent, and are passed to handleMessage under the caller's
 * refreshType.
 */
package com.lanlafen.android.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.ResponseModel1;
import com.lanlafen.android.utils.LogUtils;
import com.jiuli.library.activity.LibraryFragment;
import com.jiuli.library.bean.ResponseBean;
import com.jiuli.library.utils.LibraryLogUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class BaseFragment extends LibraryFragment {
	//测试打印的TAG
	protected String TAG ;
	//公用的布局
	protected View mContentView;
	//toolbar控件，子类可以对toolbar进行操作
	protected Toolbar mToolbar;
	//公共布局中标题字体
	public TextView title;
	//公共标题字体下面的分割线
	public View lineView;

	private  boolean isClose = true; //判断是否退出登录时关闭activity

	public  boolean isClose() {
		return isClose;
	}

	public  void setClose(boolean close) {
		isClose = close;
	}

	@Override
	public void aidHandleMessage(int msgwhat, Object obj) {
		super.aidHandleMessage(msgwhat, obj);
		try {
			switch (msgwhat) {
				// 网络请求成功
				case 10004:{
					if(obj != null){
						// The bean carries the raw body in obj, the Gson Type given at send time
						// in mType, and the caller's refreshType. Parsing into mType is what lets
						// subclasses cast msg straight to ResponseModel<List<...>>.
						ResponseBean successfulBean = (ResponseBean)obj;
						String msgstr = String.valueOf(successfulBean.obj);
						Object jsonObject;
						try {
							jsonObject = Global.mGson.fromJson(msgstr,successfulBean.mType);
						} catch (Throwable e) {
							// When parsing fails, the subclass still receives a ResponseModel with
							// result false under the same refreshType. Its verifyStatus branch
							// then handles it the same way as a server error.
							ResponseModel jsonMsgModel = new ResponseModel();
							jsonMsgModel.setResult(false);
							jsonMsgModel.setValue("Json解析的错误");
							handleMessage(successfulBean.refreshType, jsonMsgModel);
							LogUtils.e(TAG, e);
							// Leaves the switch so that the unparsed object is not also delivered
							// by the call below.
							break;
						}
						handleMessage(successfulBean.refreshType, jsonObject);
					}
					break;
				}
				// 网络请求失败
				case 10005:{
					if(obj != null){
						ResponseBean failBean = (ResponseBean)obj;
						String errormessage = failBean.obj.toString();
						ResponseModel errormessageModel = new ResponseModel();
						// Keeps the text after the first colon if there is one. For example,
						// "500:Server error" becomes "Server error", "a:b:c" becomes "b", and
						// "timeout" stays whole.
						String[] msg = errormessage.split(":");
						errormessageModel.setResult(false);
						errormessageModel.setValue(msg.length > 1 ? msg[1] : errormessage);
						handleMessage(failBean.refreshType,errormessageModel);
						LogUtils.info(failBean.refreshType+"=="+errormessageModel.toString());
					}
					break;
				}
				default:
					// Any other code is passed to handleMessage unchanged, together with its
					// object.
					handleMessage(msgwhat, obj);
					break;
			}
		} catch (Throwable e) {
			LibraryLogUtils.e(TAG, e);
		}

	}

	/**
	 * Does nothing by default. Subclasses override it and switch on the refreshType they sent with
	 * the request.
	 */
	public void handleMessage(int msgwhat, Object msg) {

	}

	public abstract int getActivityMenuRes();
	public abstract int gethomeAsUpIndicatorIcon();
	public abstract int getActivityTitleContent();
	protected abstract void initView(Bundle savedInstanceState);
	protected abstract void setListener();
	protected abstract void processLogic(Bundle savedInstanceState);
	protected abstract void onUserVisible();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// onUserVisible runs only when the fragment becomes visible, not when it is hidden.
		if(isVisibleToUser) {
			onUserVisible();
		}
	}
	/**
	 * 初始化toolbar
	 */
	public void initToolbar(){
		try {
			// Needs mContentView to be inflated already, so it only works after setContentView. A
			// layout with no toolbar id skips all of the toolbar setup.
			mToolbar = (Toolbar) mContentView.findViewById(R.id.toolbar);
			if(mToolbar!=null){
				title = (TextView) mContentView.findViewById(R.id.TITLE);
				lineView = (View) mContentView.findViewById(R.id.lineView);
				// When a title or icon hook returns 0, nothing is set: the title keeps the text
				// from the layout, and the navigation icon is removed.
				if(getActivityTitleContent()!=0){
					title.setText(getActivityTitleContent());
				}
				// Clears the built-in title so that only the custom TITLE TextView shows text.
				mToolbar.setTitle("");
				((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
				if(gethomeAsUpIndicatorIcon()!=0){
					mToolbar.setNavigationIcon(gethomeAsUpIndicatorIcon());
				}else{
					mToolbar.setNavigationIcon(null);
				}
				mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A navigation click is not handled here; it is posted as the
						// navigationBack id through the library's message path.
						aidsendMessage(R.id.navigationBack,null);
					}
				});
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// TAG is set before initView so that the subclasses' log calls have a name to use.
		this.TAG = this.getClass().getName();
		// The setup hooks run only on first creation. On later calls the kept view is returned
		// without running them again.
		if (mContentView == null) {
			initView(savedInstanceState);
			processLogic(savedInstanceState);
			setListener();
		} else {
			// Detaches the cached view from its previous container, because Android refuses to add
			// a view that still has a parent.
			ViewGroup parent = (ViewGroup) mContentView.getParent();
			if (parent != null) {
				parent.removeView(mContentView);
			}
		}
		return mContentView;
	}

	protected void setContentView(@LayoutRes int layoutResID){
		// The layout is inflated with a null root, so the root element's layout params are not
		// resolved against any container.
		mContentView = LayoutInflater.from(getActivity()).inflate(layoutResID,null);
		initToolbar();
	}

	public boolean verifyStatus(ResponseModel1 responseModel){
		// Returns true when the response's result flag is false, which tells the caller to stop.
		// It returns false on success, and also when the check throws, for example on a null
		// model.
		boolean flag = false;
		try {
			if(!responseModel.isResult()){
				// When the message is the token-expired text, this clears the stored users and the
				// current account, refreshes other screens and starts login. It also closes the
				// host activity if isClose is set.
				if(responseModel.getValue().equals("token过期")){
					DBHelper.getInstance(getActivity()).deleteAllUser();
					Global.currentAccountModel = null;
					AppMgr.getInstance().refreshActivityData(new int[]{1, 3}, new int[]{103}, new Object[]{0, null});
					AppMgr.getInstance().login(getActivity());
                    if (isClose) {
                        getActivity().finish();
                    }
				}
				flag = true;
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
		return flag;
	}
	public boolean verifyStatus(ResponseModel responseModel){
		boolean flag = false;
		try {
			if(!responseModel.isResult()){
				if(responseModel.getValue().equals("token过期")){
					// Unlike the ResponseModel1 overload, this one logs out only while an account
					// is present, so repeated expired replies trigger the logout once.
					if(Global.currentAccountModel!=null){
						DBHelper.getInstance(getActivity()).deleteAllUser();
						Global.currentAccountModel = null;
						AppMgr.getInstance().refreshActivityData(new int[]{1, 3, 50},
								new int[]{103, 102, 110},
								new Object[]{0, null, null});
						AppMgr.getInstance().login(getActivity());
                        if (isClose) {
                            getActivity().finish();
                        }
					}
				}
				flag = true;
			}
		} catch (Throwable e) {
			LogUtils.e(TAG, e);
		}
		return flag;
	}

	protected void setOnClickListener(@IdRes int resid){
		getViewById(resid).setOnClickListener(this);
	}

	protected <VT extends View> VT getViewById(@IdRes int resid){
		return (VT)mContentView.findViewById(resid);
	}

	/**
	 * 用GET方式向服务器发起网络连接。
	 * @param url // 请求的url
	 * @param paramMap  // 把请求的参数放入到Map中
	 * @param mType // 去配置json解析的type
	 */
	public void sendExbHttpGet(String url, HashMap<String, String> paramMap,Type mType,int refreshType) {
		try {
			LogUtils.info("GET请求url==>" + url);
			if (paramMap != null) {
				LogUtils.info("GET请求参数==>" + Global.mGson.toJson(paramMap));
			}
			sendHttpGet(url,paramMap, mType, refreshType);
		} catch (Throwable e) {
			Log.e(TAG, "sendEpHttpGet", e);
		}
	}

	/**
	 * 用POST方式向服务器发起网络连接。
	 * @param url // 请求的url
	 * @param paramMap  // 把请求的参数放入到Map中
	 * @param mType // 去配置json解析的type
	 */
	public void sendExbHttpPost(String url, HashMap<String, String> paramMap,Type mType,int refreshType){
		try {
			LogUtils.info("POST请求url==>" + url);
			// A null map still sends a JSON body, because Gson writes the empty map as "{}".
			if (null == paramMap) {
				paramMap = new HashMap<String, String>();
			}
			String jsonstr = Global.mGson.toJson(paramMap);
			LogUtils.info("POST请求参数==>" + jsonstr);
			sendHttpPost(url, jsonstr, mType, refreshType);
		} catch (Throwable e) {
			Log.e(TAG, "sendEpHttpPost", e);
		}
	}

	@Override
	public void showProgressDialog() {
		super.showProgressDialog();
	}

	@Override
	public void dismissProgressDialog() {
		super.dismissProgressDialog();
	}

}
