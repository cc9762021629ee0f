/*
 * Lets a merchant set up a red-packet campaign, taking an expected visitor count, a per-person
 * amount and claim rules, prefilled from intent extras and checked against minimums read from a
 * config service. processLogic sends three config lookups. Their replies come back through
 * handleMessage, keyed by request code, and fill merchPreviewUrl, yjminValue and rjamtminValue.
 * The same handleMessage switch also handles the view ids ylTv, redRuleButton and navigationBack.
 * The two MyEditText fields are given the local Handler, whose message 1001 recalculates the total
 * and range labels in getN.
 */
package com.lanlafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.Location;
import com.lanlafen.android.model.RedRuleModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.MyEditText;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class RedRuleActivity extends BaseActivity{
	private TextView zJinTv;
	private TextView fwTv;
	private MyEditText ddrsEdt;
	private MyEditText rjEdt;
	private EditText gzEdt;
	/**
	 * Request codes passed to sendExbHttpGet and sendExbHttpPost; each comes back as `what` in
	 * handleMessage beside the view-id cases.
	 */
	private final static int red_preview = 100;
	private final static int pub_lish_drainage = 101;
	private final static int drainage_yjmin = 102;
	private final static int drainage_rjamt_min = 103;

	/**
	 * Starts empty, so the ylTv case opens no preview until the red_preview reply has stored a
	 * URL.
	 */
	String merchPreviewUrl = "";
	String ddrsstr1;
	String rjstr1;
	String gzstr1;
	String averageAmt;
	String description;
	String yjNum;
	String yjminValue;
	String rjamtminValue;
	/**
	 * Set by getN to twice the per-person amount and sent to PreviewActivity as the "max" extra;
	 * it stays 0 if getN never ran.
	 */
	float maxAmt;
	/* 纬度 */
	private String lat;
	/* 经度 */
	private String lon;
	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_red_rule);
		gzEdt = (EditText)getViewById(R.id.gzEdt);
		zJinTv = (TextView)getViewById(R.id.zJinTv);
		fwTv = (TextView)getViewById(R.id.fwTv);
		ddrsEdt = (MyEditText)getViewById(R.id.ddrsEdt);
		rjEdt = (MyEditText)getViewById(R.id.rjEdt);
		ddrsEdt.sePint(handler);
		rjEdt.sePint(handler);
		Location location = AppMgr.getInstance().getLocation(this);
		lat = location.lat;
		lon = location.lon;
		// A new campaign has no extras, so averageAmt is null and refreshData leaves the fields as
		// they are.
		averageAmt = getIntent().getStringExtra("averageAmt");
		description = getIntent().getStringExtra("description");
		yjNum = getIntent().getStringExtra("yjNum");
		refreshData();
	}
	private void refreshData(){
		if(averageAmt !=null){
			// Truncates the stored amount to a whole number, so "12.8" is shown as 12.
			int num = (int) Double.parseDouble(averageAmt.toString());
			ddrsEdt.setText(yjNum);
			rjEdt.setText(""+num);
			gzEdt.setText(description);
			
		}
	}
	@Override
	public int getActivityMenuRes()
	{
		return R.menu.menu_red_rule;
	}
	@Override
	protected void setListener()
	{
		setOnClickListener(R.id.ylTv);
	}
	@Override
	public int getActivityTitleContent()
	{
		return R.string.activity_red_rule_title;
	}

	@Override
	protected void processLogic(Bundle savedInstanceState)
	{
		String previewurl = String.format("https://api.redpacket.example/api/config/getConfigByKey?key=%1$s","merchPreviewUrl");
		sendExbHttpGet(previewurl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>(){}.getType(), red_preview);
		String drainageurl = String.format("https://api.redpacket.example/api/config/getConfigByKey?key=%1$s","drainageYjmin");
		sendExbHttpGet(drainageurl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>(){}.getType(), drainage_yjmin);
		String amtMinurl = String.format("https://api.redpacket.example/api/config/getConfigByKey?key=%1$s","drainageRjAmtMin");
		sendExbHttpGet(amtMinurl, null, new TypeToken<ResponseModel<ConfigByKeyModel>>(){}.getType(), drainage_rjamt_min);
	}

	@Override
	public void handleMessage(int what, Object obj)
	{
		super.handleMessage(what, obj);
		try
		{
			switch (what)
			{
				case pub_lish_drainage:
					if(obj!=null){
						// Both branches show the server's message, so the user sees the outcome
						// whatever the status.
						ResponseModel<RedRuleModel> redRuleModel =(ResponseModel<RedRuleModel>)obj;
						if (verifyStatus(redRuleModel)){
							NotifyMgr.showShortToast(redRuleModel.getValue());
						}else{
							NotifyMgr.showShortToast(redRuleModel.getValue());
						}		
					}	
					break;
				case red_preview:
					// Of the replies, only this one closes the progress dialog.
					dismissProgressDialog();
					if(obj!=null){
						ResponseModel<ConfigByKeyModel> previewresponseModel =(ResponseModel<ConfigByKeyModel>) obj;
						if (verifyStatus(previewresponseModel)){
							NotifyMgr.showShortToast(previewresponseModel.getValue());
						}else{
							// Returns from handleMessage after the toast, so merchPreviewUrl stays
							// empty and the preview cannot open.
							if(previewresponseModel.getObjValue()==null){
								NotifyMgr.showShortToast("接口返回数据错误");
								return;
							}

							merchPreviewUrl =previewresponseModel.getObjValue().value;
						}
					}
					break;
				case drainage_yjmin:
					if(obj!=null){
						ResponseModel<ConfigByKeyModel> drainagesponseModel =(ResponseModel<ConfigByKeyModel>) obj;
						// Becomes the lower bound in the hint; for example, a value of "10" gives
						// a hint ending in "≥10".
						yjminValue = drainagesponseModel.getObjValue().value;
						SpannableString s = new SpannableString("请输入预计到店人数≥"+yjminValue);
						ddrsEdt.setHint(s);
					}
					break;
				case drainage_rjamt_min:
					if(obj!=null){
						ResponseModel<ConfigByKeyModel> minsponseModel =(ResponseModel<ConfigByKeyModel>) obj;
						// Used only by the amount check and its toasts in the ylTv case.
						rjamtminValue = minsponseModel.getObjValue().value;

					}
					break;
				case R.id.navigationBack:
					finish();
					break;
				case R.id.ylTv: {
					String ddrsstr1 = ddrsEdt.getText().toString().trim();
					// isStrNull turns empty text into 0, which passes the ≤10 test, so empty input
					// reaches the toast and returns.
					if(isStrNull(ddrsstr1)<=10){
						if(TextUtils.isEmpty(ddrsstr1)){
							NotifyMgr.showShortToast("请输入预计到店人数≥"+yjminValue);
							return;
						}
					}
					try {
						// A count that is not an integer goes to the catch, is logged and ends the
						// click with no toast.
						int fen = Integer.parseInt(ddrsstr1);
						if(ddrsstr1!=null&& !TextUtils.isEmpty(yjminValue)){
							// With yjminValue "10", an input of 8 is rejected and 10 passes.
							int minnum = Integer.parseInt(yjminValue);
							if(fen<minnum){
								NotifyMgr.showShortToast("预计到店人数大于"+yjminValue+"人");
								return;
							}
						}

					} catch (Throwable e) {
						LogUtils.e(TAG, e);
						return;
					}
					String rjstr1 = rjEdt.getText().toString().trim();
					if(TextUtils.isEmpty(rjstr1)){
						NotifyMgr.showShortToast("请输入人均红包大小"+rjamtminValue);
						return;
					}
					try {
						// The amount may be a decimal, but the minimum is parsed as an int; with a
						// minimum of "5", 4.5 is rejected and 5.0 passes.
						float red = Float.parseFloat(rjstr1);
						if(ddrsstr1!=null&& !TextUtils.isEmpty(rjamtminValue)){
							int minrednum = Integer.parseInt(rjamtminValue);
							if(red<minrednum){
								NotifyMgr.showShortToast("输入人均红包大于"+rjamtminValue+"元");
								return;
							}

						}

					} catch (Throwable e) {
						LogUtils.e(TAG, e);
						return;
					}
					String gzstr1 = gzEdt.getText().toString().trim();
					if(TextUtils.isEmpty(gzstr1)){
						NotifyMgr.showShortToast("请输入领取规则");
						return;
					}

					// With no preview URL, the validated input is dropped with no message.
					if(!TextUtils.isEmpty(merchPreviewUrl)){
						Intent merchintent = new Intent(RedRuleActivity.this, PreviewActivity.class);
						merchintent.putExtra("ddrsstr1", ddrsstr1);
						merchintent.putExtra("rjstr1", rjstr1);
						merchintent.putExtra("gzstr1", gzstr1);
						merchintent.putExtra("max", String.valueOf(maxAmt));
						startActivity(merchintent);
					}
					break;
				}
				// Publishing checks only that each field is non-empty, not the fetched minimums;
				// the nesting shows the toast for the first empty field and sends nothing.
				case R.id.redRuleButton: {
					HashMap<String, String> updateMap = new HashMap<>();
					String ddrsstr1 = ddrsEdt.getText().toString().trim();
					if(!TextUtils.isEmpty(ddrsstr1)){
						updateMap.put("yjNum", ddrsstr1);
						String rjstr1 = rjEdt.getText().toString().trim();
						if(!TextUtils.isEmpty(rjstr1)){
							updateMap.put("averageAmt", rjstr1);
							String gzstr1 = gzEdt.getText().toString().trim();
							if(!TextUtils.isEmpty(gzstr1)){
								updateMap.put("description", gzstr1);
								sendExbHttpPost("https://api.redpacket.example/api/merchDrainage/publishDrainage", updateMap, new TypeToken<ResponseModel<RedRuleModel>>(){}.getType(), pub_lish_drainage);
							}else{
								NotifyMgr.showShortToast("请输入领取规则");
							}
						}else{
							NotifyMgr.showShortToast("请输入人均红包大小");
						}
					}else {
						NotifyMgr.showShortToast("请输入预计到店人数≥10");
					}
					break;
				}
			}
		}
		catch (Throwable e)
		{
			LogUtils.e(TAG, e);
		}
	}
	private void getN(){
		// With a per-person amount of 6 and a count of 10, maxAmt is 12, Rzx is 3 and Jzd is 60,
		// so the labels read "¥60.0" and "¥3.0-¥12.0".
		maxAmt = isStrOrFloatNull(rjEdt.getText().toString().trim())*2;
		float Rzx = isStrOrFloatNull(rjEdt.getText().toString().trim())/2;
		float Jzd = isStrOrFloatNull(ddrsEdt.getText().toString().trim())*isStrOrFloatNull(rjEdt.getText().toString().trim());
		zJinTv.setText("¥"+Jzd);
		fwTv.setText("¥"+Rzx+"-¥"+maxAmt);
	}
	private String isNotNull(String txt){
		return txt ==null?"":txt;
	}
	private int isStrNull(String txt){
		// Null or empty text gives 0; any other text that is not a number throws
		// NumberFormatException back to the caller.
		return "".equals(isNotNull(txt))?0:Integer.parseInt(txt);
	}
	private float isStrOrFloatNull(String txt){
		return "".equals(isNotNull(txt))?0:Float.parseFloat(txt);
	}
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity; it acts only on message 1001.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1001:
					getN();
					break;
			}
		}
	};
	@Override
	public int gethomeAsUpIndicatorIcon()
	{
		return R.mipmap.back;
	}
}
