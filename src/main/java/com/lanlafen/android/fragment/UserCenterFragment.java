/*
 * Shows the signed-in user's profile page (avatar, nickname, gender icon, wallet total, coupon
 * count, verification status and a latest big-prize line) and routes its taps to other screens.
 * processLogic first paints from the cached Global.currentAccountModel. It then requests fresh
 * user info, the latest prize winner and the grabIsOpen config switch, and onResume requests user
 * info again. Every network reply, every registered click and every refresh code pushed through
 * AppMgr arrives in handleMessage as an int code, so request codes and view ids share one switch.
 * A fresh user-info reply is stored to the database and to the global before refreshData redraws
 * from that global.
 */
package com.lanlafen.android.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlafen.android.R;
import com.lanlafen.android.activity.ConsumptionAmountActivity;
import com.lanlafen.android.activity.DrainageEnvelopesActivity;
import com.lanlafen.android.activity.LoginActivity;
import com.lanlafen.android.activity.RedIndianaActivity;
import com.lanlafen.android.activity.SecureActivity;
import com.lanlafen.android.activity.SetActivity;
import com.lanlafen.android.activity.StoreInformationActivity;
import com.lanlafen.android.activity.UserFavActivity;
import com.lanlafen.android.activity.UserInfoActivity;
import com.lanlafen.android.activity.UserMessageActivity;
import com.lanlafen.android.activity.UserQrActivity;
import com.lanlafen.android.activity.UserReleaseActivity;
import com.lanlafen.android.activity.UserTicketActivity;
import com.lanlafen.android.activity.UserWalletActivity;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.dao.DBHelper;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.logic.NotifyMgr;
import com.lanlafen.android.model.AccountModel;
import com.lanlafen.android.model.ConfigByKeyModel;
import com.lanlafen.android.model.RedJinModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.ui.imageloader.ImageLoadConfig;
import com.lanlafen.android.ui.imageloader.ImageLoader;
import com.lanlafen.android.utils.ArithUtils;
import com.lanlafen.android.utils.LogUtils;
import com.lanlafen.android.utils.SPUtils;
import com.lanlafen.android.utils.SystemBarTintManager;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;

public class UserCenterFragment extends BaseFragment {

    /**
     * Handled by redrawing from the cached account with no network call; this fragment is
     * registered as AppMgr data-refresh listener slot 3 in processLogic, and the constant is
     * public.
     */
    public static final int account_data_refresh_type = 100;

    /**
     * Confirm code of the missing-shop-info dialog raised from the grantRed tap; receiving it
     * opens StoreInformationActivity. The shareLayout tap also sends this same value to AppMgr
     * listener slot 1.
     */
    private static final int add_dialog_sure_refresh_type = 105;

    /**
     * 网络刷新
     */
    private static final int getUserInfo_network_refresh_type = 101;

    /**
     * Asks for a fresh getUserInfo; the reply comes back under getUserInfo_network_refresh_type,
     * not under this code.
     */
    public static final int userinf_data_refresh_type = 102;

    /**
     * Reply code of the grabIsOpen config request; the returned value decides whether indianaLin
     * is shown.
     */
    public static final int grab_is_open = 103;

    /**
     * Reply code of the getWinMaxLaste request that fills djTv.
     */
    public static final int get_win_max_laste = 104;

    /**
     * Re-reads the msg_tag preference to show or hide the unread marker msgTv; posted once at the
     * end of processLogic.
     */
    public final static int msg_refresh_type = 106;

    LinearLayout rootView;
    ImageView headIv;
    TextView nickTv;
    ImageView sexIv;//性别
    TextView djTv;//大奖
    TextView secureTv;//账户安全
    TextView walletTv;//兴钱包
    TextView ticketsTv;//优惠券
    TextView msgTv;//消息
    RelativeLayout myRed;
    LinearLayout grantRed;
    LinearLayout indianaLin;

    String grabListUrl = "";

    /**
     * Single dispatch point: each case is a reply code, a refresh code or a view id registered in
     * setListener, so a new code must not equal any existing case value. Each case wraps its work
     * in try/catch and only logs failures, so an error in one case never propagates to the caller.
     * For replies, verifyStatus returning true is the error path that toasts the server message,
     * and false is the success path.
     */
    @Override
    public void handleMessage(int what, Object obj) {
        super.handleMessage(what, obj);

        switch (what) {
            // Reply with no payload of interest: it toasts only when verifyStatus reports an error
            // and does nothing on success.
            case 0:
                try {
                    dismissProgressDialog();
                    if(obj != null) {
                        ResponseModel model = (ResponseModel) obj;
                        if(this.verifyStatus(model)) {
                            NotifyMgr.showShortToast(model.getValue());
                        }
                    }
                } catch(Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // Redraws from the cached global only; no request is sent.
            case account_data_refresh_type:
                try {
                    refreshData();
                } catch(Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case userinf_data_refresh_type:
                try {
                    this.sendExbHttpPost("https://api.demo-backend.example/api/user/getUserInfo",
                            null,
                            new TypeToken<ResponseModel<AccountModel>>() {
                            }.getType(),
                            getUserInfo_network_refresh_type);
                } catch(Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case getUserInfo_network_refresh_type:
                try {
                    dismissProgressDialog();
                    if(obj != null) {
                        ResponseModel<AccountModel> model = (ResponseModel<AccountModel>) obj;
                        if(this.verifyStatus(model)) {
                            NotifyMgr.showShortToast(model.getValue());
                        } else {
                            // Persist first, then replace the global, then redraw. refreshData
                            // reads only Global.currentAccountModel, so redrawing before the
                            // global is replaced would still show the previous account.
                            AccountModel account = model.getObjValue();
                            DBHelper.getInstance(Global.mContext).updateAccountModel(account);
                            Global.currentAccountModel = account;
                            refreshData();
                        }
                    }
                } catch(Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case grab_is_open:
                try {
                    dismissProgressDialog();
                    if(obj != null) {
                        // A successful reply with no object toasts a data-error message and leaves
                        // indianaLin as it was.
                        ResponseModel<ConfigByKeyModel> model = (ResponseModel<ConfigByKeyModel>) obj;
                        if(this.verifyStatus(model)) {
                            NotifyMgr.showShortToast(model.getValue());
                        } else if(model.getObjValue() == null) {
                            NotifyMgr.showShortToast("接口返回数据错误");
                        } else {
                            // Only the exact string "0" shows the entry; any other value, such as
                            // "1", hides it.
                            if (model.getObjValue().value.equals("0"))
                                indianaLin.setVisibility(View.VISIBLE);
                            else
                                indianaLin.setVisibility(View.GONE);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.headIv:
                try {
                    // A null account means nobody is signed in, so the avatar tap opens login
                    // instead of the profile screen.
                    if (Global.currentAccountModel == null)
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    else
                        startActivity(new Intent(getActivity(), UserInfoActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.myRed:
                try {
                    startActivity(new Intent(getActivity(), DrainageEnvelopesActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.grantRed:
                try {
                    // Shop description, phone and images must all be non-empty before the amount
                    // screen opens; otherwise a dialog asks to add shop info, and its confirm
                    // button returns add_dialog_sure_refresh_type. refreshData only makes the
                    // grantRed row visible when the account's seniorFlag is "2".
                    if (TextUtils.isEmpty(Global.currentAccountModel.getMerDesc()) || TextUtils.isEmpty(Global.currentAccountModel.getTel()) || TextUtils.isEmpty(Global.currentAccountModel.getImages())) {
                        showAlertDialog("提示", "您还未添加店铺信息，是否前去添加？", "确定", "取消", add_dialog_sure_refresh_type, 100000, null, null);
                    } else {
                        startActivity(new Intent(getActivity(), ConsumptionAmountActivity.class));
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case add_dialog_sure_refresh_type:
                try {
                    startActivity(new Intent(getActivity(), StoreInformationActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            // On success only the banner text changes; on an error reply djTv keeps its previous
            // text.
            case get_win_max_laste:
                try {
                    dismissProgressDialog();
                    if(obj != null) {
                        ResponseModel<RedJinModel> model = (ResponseModel<RedJinModel>) obj;
                        if(this.verifyStatus(model)) {
                            NotifyMgr.showShortToast(model.getValue());
                        } else {
                            RedJinModel red = model.getObjValue();
                            String name = red.getUser().getNickName();
                            // Concatenating with "" yields a non-empty string for any winAmt, even
                            // null, so the check below in practice depends only on the nickname;
                            // e.g. nickname "Li" and rmb "88" give "Li获得88元大奖".
                            String rmb = "" + red.getWinAmt();
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(rmb))
                                djTv.setText(name + "获得" + rmb + "元大奖");
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case msg_refresh_type:
                try {
                    // A missing preference falls back to "0"; only "1" shows msgTv, and every
                    // other value hides it.
                    String tag = SPUtils.get(getActivity(), "msg_tag", "0").toString();
                    if (!TextUtils.isEmpty(tag) && tag.equals("1"))
                        msgTv.setVisibility(View.VISIBLE);
                    else
                        msgTv.setVisibility(View.GONE);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.secureTv:
                try {
                    startActivity(new Intent(getActivity(), SecureActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.qrLayout:
                try {
                    startActivity(new Intent(getActivity(), UserQrActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.editButton:
                try {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.chatImg:
                try {
                    startActivity(new Intent(getActivity(), UserMessageActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.setImg:
                try {
                    startActivity(new Intent(getActivity(), SetActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.walletLayout:
                try {
                    startActivity(new Intent(getActivity(), UserWalletActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.ticketsLayout:
                try {
                    startActivity(new Intent(getActivity(), UserTicketActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.indianaLin:
                try {
                    startActivity(new Intent(getActivity(), RedIndianaActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.indianaBtn:
                try {
                    startActivity(new Intent(getActivity(), RedIndianaActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.postsLayout:
                try {
                    startActivity(new Intent(getActivity(), UserReleaseActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.likeLayout:
                try {
                    startActivity(new Intent(getActivity(), UserFavActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.smsLayout:
                try {
                    startActivity(new Intent(getActivity(), UserMessageActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.shareLayout:
                try {
                    // Instead of opening a screen, this forwards code add_dialog_sure_refresh_type
                    // to whatever listener sits in AppMgr slot 1.
                    AppMgr.getInstance().refreshActivityData(1, add_dialog_sure_refresh_type, null);
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
            case R.id.settingLayout:
                try {
                    startActivity(new Intent(getActivity(), SetActivity.class));
                } catch (Throwable e) {
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }

    /**
     * On KITKAT and newer, constructs a SystemBarTintManager for the host activity; the instance
     * is not kept in a field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new SystemBarTintManager(this.getActivity());
        }
    }

    /**
     * Inflates the layout and looks up the views that refreshData and setListener later
     * dereference, so it must run before either of them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        this.setContentView(R.layout.fragment_user_center);
        this.setClose(false);

        headIv = (ImageView) this.getViewById(R.id.headIv);
        nickTv = (TextView) this.getViewById(R.id.nickTv);
        secureTv = (TextView) this.getViewById(R.id.secureTv);
        walletTv = (TextView) this.getViewById(R.id.walletTv);
        ticketsTv = (TextView) this.getViewById(R.id.ticketsTv);
        rootView = (LinearLayout) this.getViewById(R.id.rootView);
        sexIv = (ImageView) this.getViewById(R.id.sexIv);
        djTv = (TextView) this.getViewById(R.id.djTv);
        msgTv = (TextView)  this.getViewById(R.id.msgTv);
        myRed = (RelativeLayout) this.getViewById(R.id.myRed);
        grantRed = (LinearLayout) this.getViewById(R.id.grantRed);
        indianaLin = (LinearLayout) this.getViewById(R.id.indianaLin);
    }

    /**
     * Registers this fragment as the click listener for these views; their ids are then matched
     * against the view-id cases in handleMessage.
     */
    @Override
    protected void setListener() {
        headIv.setOnClickListener(this);
        this.setOnClickListener(R.id.editButton);
        this.setOnClickListener(R.id.walletLayout);
        this.setOnClickListener(R.id.ticketsLayout);
        this.setOnClickListener(R.id.postsLayout);
        this.setOnClickListener(R.id.hotLayout);
        this.setOnClickListener(R.id.likeLayout);
        this.setOnClickListener(R.id.smsLayout);
        this.setOnClickListener(R.id.shareLayout);
        this.setOnClickListener(R.id.qrLayout);
        this.setOnClickListener(R.id.settingLayout);
        myRed.setOnClickListener(this);
        grantRed.setOnClickListener(this);
        this.setOnClickListener(R.id.chatImg);
        this.setOnClickListener(R.id.setImg);
        indianaLin.setOnClickListener(this);
        this.setOnClickListener(R.id.indianaBtn);
        secureTv.setOnClickListener(this);
    }

    /**
     * 更新数据
     */
    private void refreshData() {
       // Redraws every profile widget from Global.currentAccountModel alone, so callers must
       // update that global first. With no account it resets to the default avatar, an empty
       // nickname, "0.00" and "0".
       try {
           if(Global.currentAccountModel == null) {
               headIv.setImageResource(R.mipmap.head_default);
               nickTv.setText("");
               walletTv.setText("0.00");
               ticketsTv.setText("0");
           } else {
               // A non-empty head URL is loaded circle-cropped, with the default avatar used both
               // as placeholder and on error.
               if(!TextUtils.isEmpty(Global.currentAccountModel.getHead())) {
                   ImageLoadConfig config =  ImageLoadConfig.parseBuilder((ImageLoader.defConfig)).setCropCircle(true)
                           .setPlaceHolderResId(R.mipmap.head_default).setErrorResId(R.mipmap.head_default).build();

                   ImageLoader.loadStringRes(headIv, Global.currentAccountModel.getHead(), config, null);

               } else {
                    headIv.setImageResource(R.mipmap.head_default);
               }

               if(!TextUtils.isEmpty(Global.currentAccountModel.getNickName()))
                   nickTv.setText(Global.currentAccountModel.getNickName());
               else
                   nickTv.setText("你这家伙很懒，没有填昵称");

               // Only the exact value "m" selects the male icon; an empty gender or any other
               // value shows the female icon.
               if(!TextUtils.isEmpty(Global.currentAccountModel.getGender()) && Global.currentAccountModel.getGender().equals("m"))
                   sexIv.setImageResource(R.mipmap.my_male);
               else
                   sexIv.setImageResource(R.mipmap.my_female);

               //余额
               float yue = 0.00f;
               // Each of the three balances is parsed in its own try, so one malformed string only
               // zeroes that part and logs it, and the others still count toward the total.
               try {
                   if (!TextUtils.isEmpty(Global.currentAccountModel.getYue()))
                       yue = Float.parseFloat(Global.currentAccountModel.getYue());
               } catch (Throwable e) {
                   LogUtils.e(TAG, e);
               }

               //送悦
               float songyue = 0.00f;
               try {
                   if (!TextUtils.isEmpty(Global.currentAccountModel.getSongYue()))
                       songyue = Float.parseFloat(Global.currentAccountModel.getSongYue());
               } catch (Throwable e) {
                   LogUtils.e(TAG, e);
               }

               //宠悦
               float chongyue = 0.00f;
               try {
                   if (!TextUtils.isEmpty(Global.currentAccountModel.getChongYue()))
                       chongyue = Float.parseFloat(Global.currentAccountModel.getChongYue());
               } catch (Throwable e) {
                   LogUtils.e(TAG, e);
               }

               // Sum of the three balances, formatted with two decimals; e.g. "10.5", "2" and
               // "0.25" give 12.75, shown as "12.75", and three empty values give "0.00".
               DecimalFormat df = new DecimalFormat("#0.00");
               double total = ArithUtils.add(ArithUtils.add(yue, songyue), chongyue);
               walletTv.setText(df.format(total));

               // seniorFlag "0" takes the status from qualified: "0" 未认证, "1" 认证中, "2" 已认证, "3"
               // 未通过. Any other seniorFlag, null included, maps its own value "1" to "4" instead.
               // Values outside these lists leave secureTv's previous text in place.
               if ("0".equals(Global.currentAccountModel.getSeniorFlag())) {
                   if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified()) && Global.currentAccountModel.getQualified().equals("0"))
                       secureTv.setText("未认证");
                   else if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified()) && Global.currentAccountModel.getQualified().equals("1"))
                       secureTv.setText("认证中");
                   else if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified()) && Global.currentAccountModel.getQualified().equals("2"))
                       secureTv.setText("已认证");
                   else if (!TextUtils.isEmpty(Global.currentAccountModel.getQualified()) && Global.currentAccountModel.getQualified().equals("3"))
                       secureTv.setText("未通过");
               } else {
                   if (!TextUtils.isEmpty(Global.currentAccountModel.getSeniorFlag()) && Global.currentAccountModel.getSeniorFlag().equals("1"))
                       secureTv.setText("认证中");
                   else if (!TextUtils.isEmpty(Global.currentAccountModel.getSeniorFlag()) && Global.currentAccountModel.getSeniorFlag().equals("2"))
                       secureTv.setText("已认证");
                   else if (!TextUtils.isEmpty(Global.currentAccountModel.getSeniorFlag()) && Global.currentAccountModel.getSeniorFlag().equals("3"))
                       secureTv.setText("未通过");
                   else if (!TextUtils.isEmpty(Global.currentAccountModel.getSeniorFlag()) && Global.currentAccountModel.getSeniorFlag().equals("4"))
                       secureTv.setText("已禁用");
               }

               // The coupon count is shown as received; an empty value falls back to "0".
               if(!TextUtils.isEmpty(Global.currentAccountModel.getYhqCount()))
                   ticketsTv.setText(Global.currentAccountModel.getYhqCount());
               else
                   ticketsTv.setText("0");

               // myRed and grantRed appear only for seniorFlag "2", the same flag that is shown as
               // 已认证 above.
               if (!TextUtils.isEmpty(Global.currentAccountModel.getSeniorFlag()) && Global.currentAccountModel.getSeniorFlag().equals("2")) {
                   myRed.setVisibility(View.VISIBLE);
                   grantRed.setVisibility(View.VISIBLE);
               } else {
                   myRed.setVisibility(View.GONE);
                   grantRed.setVisibility(View.GONE);
               }
           }
       } catch (Throwable e) {
           LogUtils.e(TAG, e);
       }
    }

    /**
     * Order matters here. It registers as AppMgr listener slot 3, paints cached data at once, and
     * fires the three requests whose replies arrive later in handleMessage. Last, it posts
     * msg_refresh_type to update the unread marker.
     */
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        AppMgr.getInstance().setActivtyDataRefreshListener(this, 3);
        this.refreshData();
        this.sendExbHttpPost("https://api.demo-backend.example/api/user/getUserInfo", null,
                new TypeToken<ResponseModel<AccountModel>>() {}.getType(), getUserInfo_network_refresh_type);

        //大奖中奖情况
        this.sendExbHttpPost("https://api.demo-backend.example/api/user/getWinMaxLaste", null,
                new TypeToken<ResponseModel<RedJinModel>>() {}.getType(), get_win_max_laste);

        // Builds the getConfigByKey URL with key grabIsOpen; this request is a GET while the other
        // two are POSTs.
        String configUrl = String.format("https://api.demo-backend.example/api/config/getConfigByKey?key=%1$s","grabIsOpen");
        this.sendExbHttpGet(configUrl, null,
                new TypeToken<ResponseModel<ConfigByKeyModel>>() {}.getType(), grab_is_open);

        aidsendMessage(msg_refresh_type, null);
    }

    /**
     * Left empty; refreshing when the page comes back is done in onResume.
     */
    @Override
    protected void onUserVisible() {
    }

    /**
     * Menu, up-indicator icon and title resource are all reported as 0 by these three overrides.
     */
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

    /**
     * Refetches user info on every resume, so changes made in screens opened from here are picked
     * up on return; the reply is handled like the first one.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG + "==onResume==>");
        this.sendExbHttpPost("https://api.demo-backend.example/api/user/getUserInfo", null,
                new TypeToken<ResponseModel<AccountModel>>() {}.getType(), getUserInfo_network_refresh_type);
    }

    /**
     * Clears AppMgr listener slot 3 so that no refresh is delivered to this destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AppMgr.getInstance().setActivtyDataRefreshListener(null, 3);
    }
}
