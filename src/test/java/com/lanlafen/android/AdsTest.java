/*
 * Robolectric tests that drive the app's ad screens end to end against the local test server. Each
 * test signs in where needed, starts a screen, taps views, and checks labels, toasts, started
 * intents and server answers. Private helpers find the home feed list, locate an ad's row by id,
 * tap rows the way a user would, and wait for the next started activity or a toast. Others open
 * the detail or advertiser screen with the extras the app itself passes. call and answer reach the
 * server through the app's own OkHttpRequest, so balances and orders can be checked outside the
 * UI. Several tests rely on server state left by earlier steps in the same test, such as an
 * envelope already taken.
 */
package com.lanlafen.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jiuli.library.bean.ResponseBean;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.jiuli.library.utils.okhttp.request.OkHttpRequest;
import com.lanlafen.android.activity.AdDetailsActivity;
import com.lanlafen.android.activity.AdShowActivity;
import com.lanlafen.android.activity.AderInfoActivity;
import com.lanlafen.android.activity.GetMoneyPreviewActivity;
import com.lanlafen.android.activity.LoadUrlActivity;
import com.lanlafen.android.activity.MainActivity;
import com.lanlafen.android.activity.SearchAdActivity;
import com.lanlafen.android.activity.UserFavActivity;
import com.lanlafen.android.activity.ZxingScanActivity;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.fragment.HomeListFragment;
import com.lanlafen.android.model.JuBaoModel;
import com.lanlafen.android.model.ResponseModel;
import com.lanlafen.android.model.SupriseDetailsModel;
import com.lanlafen.android.model.TopAdModel;
import com.lanlafen.android.ui.tagview.FlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad detail and its red envelope, advertiser page, image show, search, favourites, report, web pages. */
public class AdsTest extends AppTest {

    /** The home tab's first channel list ("推荐"), once its ads are in. */
    private ListView feed(MainActivity main) {
        // A one-element array lets the lambda given to until store the list it finds, since a
        // lambda cannot assign a local variable.
        ListView[] list = new ListView[1];
        // The fragment list is scanned again on each check, because the position-0
        // HomeListFragment and its view may appear only after MainActivity has set up its tabs.
        until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeListFragment && f.getArguments().getInt(HomeListFragment.POSITION) == 0 && f.getView() != null) {
                    list[0] = list(f.getView());
                }
            }
            // The wait ends only once the adapter holds more than its header rows. For example,
            // one header and one ad gives 2 > 1, while a list of headers alone keeps waiting.
            return list[0] != null && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount();
        });
        return list[0];
    }

    /**
     * The fragment's root view is a PullToRefreshListView; the ListView inside it is the one
     * holding the adapter.
     */
    private static ListView list(View pullToRefresh) {
        return ((PullToRefreshListView) pullToRefresh).getRefreshableView();
    }

    /** The list position (headers counted) of the ad with that id. */
    private static int row(ListView list, String adId) {
        // Positions run over the whole adapter, headers included, so the index can go straight to
        // getView, getItem and performItemClick. Rows that are not TopAdModel are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TopAdModel && adId.equals(((TopAdModel) item).id)) {
                return i;
            }
        }
        // Failing here names the missing id, rather than returning an index that would pick the
        // wrong row later.
        throw new AssertionError("no ad " + adId);
    }

    /** A tap on a row: its own click listener takes it when it has one, else the list's item listener. */
    private void tapRow(ListView list, int position) {
        // A fresh row view is built with no convertView, so any listeners the adapter sets in
        // getView are on it.
        View row = list.getAdapter().getView(position, null, list);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
        // Idling the main looper runs whatever the click posted, such as starting an activity or
        // showing a dialog, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity started(Activity from) {
        // Waits until from has recorded a started intent before next(from) is asked for it, so a
        // start made after a network answer is not missed.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private void toast(String text) {
        // ShadowToast.showedToast matches the exact text of any toast shown so far, so the wait
        // ends once the app has shown that text.
        until(() -> ShadowToast.showedToast(text));
    }

    /** AdDetailsActivity as the home banner opens it: by ad id. */
    private Activity detail(String adId, String owner) {
        // titleTv matching the owner's name shows that the detail has loaded from the server.
        Activity detail = start(AdDetailsActivity.class, new Intent().putExtra("ad_details_id", adId).putExtra("position", 0));
        until(() -> text(detail.getWindow().getDecorView(), R.id.titleTv).equals(owner));
        return detail;
    }

    /**
     * Presses the positive button of the latest dialog, which must be a support AlertDialog or the
     * cast fails; it is used to confirm removal prompts.
     */
    private static void clickAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The app's own HTTP layer (with the signed-in session) asked directly; answers the body. */
    private String call(String path) {
        // The answer arrives through a Handler on the main looper, and the one-element array
        // carries it out of the anonymous class. null means no answer yet.
        String[] body = new String[1];
        // The request body is always "{}", so parameters travel in the path's query string, as in
        // grab/createGrabOrder?cnt=2&periodId=301.
        OkHttpRequest.post("http://api.service.example/api/" + path, "{}", String.class, 0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                body[0] = String.valueOf(((ResponseBean) m.obj).obj);
            }
        });
        until(() -> body[0] != null);
        return body[0];
    }

    private <T> T answer(String path, TypeToken<ResponseModel<T>> type) {
        // The app's shared Gson parses the body into ResponseModel<T>. The TypeToken subclass
        // keeps T at run time, and getObjValue gives the payload.
        return Global.mGson.<ResponseModel<T>>fromJson(call(path), type.getType()).getObjValue();
    }

    /** AderInfoActivity as a tap on an ad's head in the feed opens it: with that ad. */
    private AderInfoActivity aderInfo(String adId) {
        // The ad is fetched from the server rather than built by hand, so AderInfoActivity gets
        // the same TopAdModel fields the app would pass.
        TopAdModel ad = answer("ad/getAdDetail?adId=" + adId, new TypeToken<ResponseModel<TopAdModel>>() {});
        return start(AderInfoActivity.class, new Intent().putExtra("ader_info_data", ad));
    }

    private static View popup() {
        // The content view of the latest PopupWindow shown in the application, such as the share
        // sheet after a share button is tapped.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Takes the feed → detail → preview path. The first claim shows ¥ 0.50 and the remaining daily
     * count, and a second tap is refused. The balance read from user/getUserInfo is 21.00, and the
     * feed's lingqufenshu for ad 16 becomes "1".
     */
    @Test
    public void claimsTheRedEnvelopeOfAnAdOpenedFromTheFeedOnce() {
        signIn("13900000001");
        MainActivity main = start(MainActivity.class, null);
        ListView list = feed(main);
        // the row's red envelope button (not the feed's first row: the detail refreshes the list it came from)
        list.getAdapter().getView(row(list, "16"), null, list).findViewById(R.id.redMoneyTv).performClick();
        // The envelope button in the feed row opens AdDetailsActivity, not the preview itself.
        Activity detail = started(main);
        assertTrue(detail instanceof AdDetailsActivity);
        View d = detail.getWindow().getDecorView();
        assertEquals("星光教育", text(d, R.id.titleTv));
        detail.findViewById(R.id.redMoneyTv).performClick();
        Activity preview = started(detail);
        assertTrue(preview instanceof GetMoneyPreviewActivity);
        View p = preview.getWindow().getDecorView();
        assertEquals("¥ 0.50", text(p, R.id.amoutTv));
        // The toast and the prize line in djTv follow later server answers, hence the waits
        // instead of direct asserts.
        toast("今天还可领取8次");
        until(() -> text(p, R.id.djTv).equals("张小明获得50.00元大奖"));
        // A second tap on the same detail screen asks the server again, which now refuses the
        // envelope already taken.
        detail.findViewById(R.id.redMoneyTv).performClick();
        toast("您已经领取过该红包了");
        // The balance is read through the API, not the UI, to show that the claim reached the
        // account.
        assertTrue(call("user/getUserInfo").contains("\"yue\":\"21.00\""));
        // the feed was asked again: the server's count of envelopes taken shows there
        until(() -> "1".equals(((TopAdModel) list.getAdapter().getItem(row(list, "16"))).lingqufenshu));
    }

    /**
     * Ad 11's envelope preview shows its coupon text. Then 13800000003 takes ad 15's only
     * envelope, and 13900000001, signed in afterwards, is told it is gone.
     */
    @Test
    public void redEnvelopeBringsItsCouponAndIsRefusedOnceItsBudgetIsSpent() {
        signIn("13800000003");
        Activity detail = detail("11", "味道小馆");
        detail.findViewById(R.id.redMoneyTv).performClick();
        View p = started(detail).getWindow().getDecorView();
        assertEquals("¥ 0.50", text(p, R.id.amoutTv));
        assertEquals("5元的优惠券", text(p, R.id.yhqTv));
        // ad 15 holds a single envelope
        Activity single = detail("15", "味道小馆");
        single.findViewById(R.id.redMoneyTv).performClick();
        started(single);
        // The stored account is cleared so that the next signIn starts with no user signed in.
        Global.currentAccountModel = null;
        signIn("13900000001");
        Activity spent = detail("15", "味道小馆");
        spent.findViewById(R.id.redMoneyTv).performClick();
        toast("红包已经被领完了");
    }

    /**
     * Likes and favourites ad 16, then opens the favourites list, where ad 16 is one of three
     * rows. Tapping that row opens the detail with the ad as ad_details_data. Deleting it after
     * the confirmation leaves two rows, with ad 14 at position 1.
     */
    @Test
    public void likesAndFavouritesAnAdThenOpensAndRemovesItUnderFavourites() {
        signIn("13900000001");
        Activity detail = detail("16", "星光教育");
        detail.findViewById(R.id.zanIb).performClick();
        toast("点赞成功");
        assertEquals("赞 1", text(detail.getWindow().getDecorView(), R.id.likeTv));
        detail.findViewById(R.id.favIb).performClick();
        toast("收藏成功");

        UserFavActivity fav = start(UserFavActivity.class, null);
        ListView list = list(fav.findViewById(R.id.pullToRefreshListView));
        // Three rows after favouriting ad 16 means this account already holds two other
        // favourites.
        until(() -> list.getAdapter().getCount() == 3);
        tapRow(list, row(list, "16"));
        Activity opened = started(fav);
        assertEquals("招聘少儿编程老师", ((TopAdModel) opened.getIntent().getSerializableExtra("ad_details_data")).title);
        // The delete button sits on a freshly built row; clickAlert then confirms the removal
        // prompt.
        list.getAdapter().getView(row(list, "16"), null, list).findViewById(R.id.delete).performClick();
        clickAlert();
        toast("已取消收藏");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("14", ((TopAdModel) list.getAdapter().getItem(1)).id);
    }

    /**
     * Six reasons load. Tapping position 3 selects "欺诈骗钱", so its selectIv shows and the others
     * stay hidden. The menu's sureButton sends the report and closes the screen.
     */
    @Test
    public void reportsAnAdForTheChosenReason() {
        signIn("13900000001");
        Activity detail = detail("12", "星光教育");
        detail.findViewById(R.id.jubaoTv).performClick();
        Activity jubao = started(detail);
        ListView list = list(jubao.findViewById(R.id.pullToRefreshListView));
        until(() -> list.getAdapter().getCount() == 6);
        tapRow(list, 3);
        assertEquals("欺诈骗钱", ((JuBaoModel) list.getAdapter().getItem(3)).typeName);
        // The check icons are read from freshly built rows, so they reflect the adapter's
        // selection state rather than an old view.
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.selectIv).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.selectIv).getVisibility());
        shadowOf(jubao).clickMenuItem(R.id.sureButton);
        toast("举报成功，我们会尽快处理");
        assertTrue(jubao.isFinishing());
    }

    /**
     * Runs without signing in. Five hot words load, and the keyword 龙井 gives three rows with ad 14
     * at position 2. A keyword with no match shows a toast and brings back the hot-word layout.
     * Tapping the second hot word fills keyEt with 编程 and searches again.
     */
    @Test
    public void searchesByKeywordAndByHotWordAndOpensAResult() {
        SearchAdActivity search = start(SearchAdActivity.class, null);
        FlowLayout tags = search.findViewById(R.id.flowLayout);
        until(() -> tags.getChildCount() == 5);
        ListView list = list(search.findViewById(R.id.pullToRefreshListView));
        EditText key = search.findViewById(R.id.keyEt);
        key.setText("龙井");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals("14", ((TopAdModel) list.getAdapter().getItem(2)).id);
        key.setText("没有这种广告");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toast("没有搜索到相关广告");
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchTagLayout).getVisibility());
        tags.getChildAt(1).findViewById(R.id.typeTextView).performClick();
        until(() -> list.getAdapter().getCount() == 3);
        assertEquals("编程", key.getText().toString());
        tapRow(list, row(list, "12"));
        assertEquals("12", ((TopAdModel) started(search).getIntent().getSerializableExtra("ad_details_data")).id);
    }

    /**
     * The advertiser page has four rows, and position 1 shows the profile. Tapping ad 12 opens its
     * detail, and sharing ad 16 to WeChat ends with the 分享失败 toast. The contact button opens a
     * conversation for targetId 2 titled with the advertiser's nick.
     */
    @Test
    public void advertiserPageShowsTheProfileAndAdsThatOpenShareAndChat() {
        signIn("13900000001");
        AderInfoActivity ader = aderInfo("12");
        ListView list = list(ader.findViewById(R.id.pullToRefreshListView));
        until(() -> list.getAdapter().getCount() == 4);
        View head = list.getAdapter().getView(1, null, list);
        assertEquals("星光教育", text(head, R.id.nickTv));
        assertEquals("13800000002", text(head, R.id.telTv));
        assertEquals("xingguang_edu", text(head, R.id.wechatTv));
        assertEquals("广州市天河区体育西路101号", text(head, R.id.addressTv));
        tapRow(list, row(list, "12"));
        assertEquals("12", ((TopAdModel) started(ader).getIntent().getSerializableExtra("ad_details_data")).id);
        list.getAdapter().getView(row(list, "16"), null, list).findViewById(R.id.shareIb).performClick();
        // The share tap posts the popup, so the looper is idled before popup() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        popup().findViewById(R.id.wechatLayout).performClick();
        toast("分享失败");
        // chat: the conversation screen of that advertiser
        ader.findViewById(R.id.lianxiButton).performClick();
        Activity chat = next(ader);
        assertEquals("2", chat.getIntent().getData().getQueryParameter("targetId"));
        // The title is found by walking the content view's first child and that child's first
        // child, so this check depends on the conversation screen's layout.
        assertEquals("星光教育", ((TextView) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /**
     * The merchant page for ad 12 loads /h5/merch?id=2 from the local server. The message, share,
     * scan and favourite buttons are tried, then the merchant appears once under the favourites'
     * merchant tab and is removed.
     */
    @Test
    public void merchantPageOfAnAdvertiserKeepsItUnderFavourites() {
        signIn("13900000001");
        AderInfoActivity ader = aderInfo("12");
        ListView list = list(ader.findViewById(R.id.pullToRefreshListView));
        until(() -> list.getAdapter().getCount() == 4);
        list.getAdapter().getView(row(list, "12"), null, list).findViewById(R.id.rmbLin).performClick();
        Activity page = started(ader);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webViewLayout)).getChildAt(0);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/h5/merch?id=2", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.mesg).performClick();
        assertEquals("2", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("targetId"));
        page.findViewById(R.id.share).performClick();
        popup().findViewById(R.id.qqLayout).performClick();
        toast("分享失败");
        // The camera permission is granted first so the scan button can go straight to
        // ZxingScanActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        page.findViewById(R.id.scanImg).performClick();
        assertEquals(ZxingScanActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.not_collection).performClick();
        toast("收藏成功");

        UserFavActivity fav = start(UserFavActivity.class, null);
        fav.findViewById(R.id.merRadioButton).performClick();
        RecyclerView merchants = ((PullToRefreshRecyclerView) fav.findViewById(R.id.merRv)).getRefreshableView();
        RecyclerView.Adapter adapter = merchants.getAdapter();
        until(() -> adapter.getItemCount() == 1);
        // The row is made by hand with createViewHolder (view type 0) and bindViewHolder, giving a
        // bound view to check and click without laying out the RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(merchants, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("星光教育", text(holder.itemView, R.id.title));
        holder.itemView.findViewById(R.id.delete).performClick();
        clickAlert();
        toast("已取消收藏");
        assertEquals(0, adapter.getItemCount());
    }

    /**
     * AdShowActivity opens at image 1 of six. Once the server's value sets time to 3000 ms, pages
     * advance one per 3 s: no change 2.9 s after a change, and one more at 3.0 s.
     */
    @Test
    public void merchantImagesShowFromTheTappedOneForTheConfiguredTime() throws Exception {
        String base = "http://127.0.0.1:" + server.getPort() + "/files/";
        SupriseDetailsModel merchant = Global.mGson.fromJson("{\"images\":\"" + base + "a.png," + base + "b.png," + base + "c.png,"
                + base + "d.png," + base + "e.png," + base + "f.png\"}", SupriseDetailsModel.class);
        Activity show = start(AdShowActivity.class, new Intent().putExtra("ad_details_data", merchant).putExtra("position", 1));
        ViewPager pager = show.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // the show time arrives from the server while the first page is up (AdShowActivity.time, in ms);
        // the wait runs what is due without moving the clock, so the times below count from the start
        Field time = AdShowActivity.class.getDeclaredField("time");
        time.setAccessible(true);
        // A wall-clock loop limited to 60 s idles the looper every 10 ms until the private time
        // field reads 3000. Reflection is needed because the field is private.
        for (long end = System.currentTimeMillis() + 60000; time.getLong(show) != 3000; Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the change already scheduled may use the default second; from the next change on imgShowTime (3 s) holds
        int before = pager.getCurrentItem();
        // At most 40 × 100 ms = 4 s of looper time is allowed for that first change.
        for (int step = 0; step < 40 && pager.getCurrentItem() == before; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        int page = pager.getCurrentItem();
        assertEquals(before + 1, page);
        // Counting from the observed change, 2900 ms leaves the page unchanged and the next 100 ms
        // reaches exactly 3000 ms, when it advances by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(page, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(page + 1, pager.getCurrentItem());
    }

    /**
     * Exercises a banner web page's script interface. A grab order of 2 for period 301 is created
     * through the API, and toGrabPay is called as the page's script would. The balance option is
     * chosen in the pay dialog, after which paying again through the API is refused as already
     * paid.
     */
    @Test
    public void bannerWebPagePaysAGrabOrderFromTheBalanceThroughItsScript() {
        signIn("13900000001");
        Activity page = start(LoadUrlActivity.class, new Intent().putExtra("webview_url", "http://127.0.0.1:" + server.getPort() + "/h5/grab")
                .putExtra("webview_title", "红包夺宝上线"));
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webViewLayout)).getChildAt(0);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/h5/grab", shadowOf(web).getLastLoadedUrl());
        assertEquals("红包夺宝上线", text(page.getWindow().getDecorView(), R.id.TITLE));
        // The greedy leading .* makes the group catch the last "id":"digits" in the body; for
        // example, {"id":"77","x":{"id":"5"}} gives "5". With no match the body comes back
        // unchanged.
        String order = call("grab/createGrabOrder?cnt=2&periodId=301").replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        Object script = shadowOf(web).getJavascriptInterface("JavaScriptInterface");
        try {
            // Reflection calls the method on the object the WebView registered as
            // JavaScriptInterface, as page script would. setAccessible covers a class that is not
            // public.
            Method toGrabPay = script.getClass().getMethod("toGrabPay", String.class, String.class);
            toGrabPay.setAccessible(true);
            toGrabPay.invoke(script, order, "2.00");
        } catch (Exception e) {
            // Reflection errors are rethrown unchecked so the test fails with the cause attached.
            throw new IllegalStateException(e);
        }
        // The pay dialog is read right after the call, with no wait.
        Dialog pay = ShadowDialog.getLatestDialog();
        ((RadioButton) pay.findViewById(R.id.myMoneyChechbox)).setChecked(true);
        pay.findViewById(R.id.payButton).performClick();
        toast("支付成功");
        assertTrue(call("pay/grabPay?grabOrderId=" + order + "&paymentMethod=yue").contains("该订单已支付"));
    }
}
