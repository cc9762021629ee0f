/*
 * Drives the grab draw end to end against the server the base class starts: sign in, open the
 * periods list from the user centre, open a period's detail, order shares, pay in the payment
 * dialog, then check the records screen, the remaining shares and the wallet balance. The private
 * helpers find views by id and wait through until for each server answer, so every step acts on
 * data its screen has already fetched. Tests see each other's effects only through the server, and
 * each test starts a new one. payDialog must be called after the tap that opens the dialog,
 * because it waits for a dialog newer than the one shown before.
 */
package com.lanlafen.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.jiuli.library.bean.ResponseBean;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.jiuli.library.utils.okhttp.request.OkHttpRequest;
import com.lanlafen.android.activity.IndianaDetailActivity;
import com.lanlafen.android.activity.IndianaRdcordsActivity;
import com.lanlafen.android.activity.LoadUrlActivity;
import com.lanlafen.android.activity.MainActivity;
import com.lanlafen.android.activity.RedIndianaActivity;
import com.lanlafen.android.activity.UserWalletActivity;
import com.lanlafen.android.ui.ReleaseAdRechargeDialog;
import com.lanlafen.android.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The grab draw: periods, a period's detail, ordering and paying, the web page's payment, records, the draw. */
public class GrabTest extends AppTest {

    @Test
    public void userCentreListsRunningPeriodsAndOpensOne() {
        signIn("13900000001");
        MainActivity main = start(MainActivity.class, null);
        RedIndianaActivity list = periods(main);
        // rows unwraps the pull-to-refresh wrapper into its RecyclerView, so child 0 is the first
        // period; before anyone buys, its txt_not shows all 10 shares open.
        View first = rows(list, R.id.indeianaRv).getChildAt(0);
        assertEquals("[第1期]", text(first, R.id.numQ));
        assertEquals("8元现金红包", text(first, R.id.titel));
        assertEquals("10", text(first, R.id.txt_not));
        assertEquals("50元现金红包", text(rows(list, R.id.indeianaRv).getChildAt(1), R.id.titel));
        first.findViewById(R.id.redLin).performClick();
        // next builds the screen the row's tap started, and loaded waits until its title field has
        // text, which happens only once the detail answer has arrived.
        View detail = loaded((IndianaDetailActivity) next(list));
        assertEquals("[第1期]8元现金红包", text(detail, R.id.nikeNameTv));
        assertEquals("10", text(detail, R.id.syPeople));
        assertEquals("每份1元，满10份开奖，中奖者得8元现金红包", text(detail, R.id.infoTv));
    }

    @Test
    public void ordersWithinStockPaysFromBalanceAndListsTheRecord() {
        signIn("13900000001");
        IndianaDetailActivity detail = detail("301");
        // Asking for 11 shares when 10 remain is refused with a toast before any dialog opens,
        // which is why the next line checks that no recharge dialog followed.
        order(detail, "11");
        until(() -> "库存不足，最多还能购买10份".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReleaseAdRechargeDialog);
        order(detail, "3");
        Dialog pay = payDialog(R.id.myMoneyChechbox);
        // At one yuan a share, 3 shares make the 3.00 amount shown.
        assertEquals("¥ 3.00元", text(pay.getWindow().getDecorView(), R.id.amountTv));
        pay.findViewById(R.id.payButton).performClick();
        // A successful payment finishes the detail screen, so isFinishing marks the end of the
        // purchase.
        until(detail::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        View again = loaded(detail("301"));
        // A new detail screen for the same period shows 10 - 3 = 7 shares left.
        assertEquals("7", text(again, R.id.syPeople));
        View joined = participant(again);
        assertEquals("张小明", text(joined, R.id.name));
        assertEquals("夺宝3次", text(joined, R.id.rmbTv));

        View record = records().getChildAt(0);
        assertEquals("8元现金红包", text(record, R.id.title));
        assertEquals("第1期", text(record, R.id.numQ));
        assertEquals("购买人数3", text(record, R.id.shopNum));
        assertEquals("进行中", text(record, R.id.stauts));
    }

    @Test
    public void webPagePaysItsGrabOrderFromBalance() throws Exception {
        signIn("13900000001");
        String order = post("grab/createGrabOrder?cnt=2&periodId=301");
        // The regex keeps only the digits of the "id" field in the JSON body; the rest of the
        // answer is dropped.
        String id = order.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        LoadUrlActivity web = start(LoadUrlActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoadUrlActivity.class)
                .putExtra(LoadUrlActivity.URL_DATA, System.getProperty("exb.server") + "/h5/grab?periodId=301"));
        // The screen adds its WebView as the first child of webViewLayout.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.webViewLayout)).getChildAt(0);
        Object bridge = shadowOf(page).getJavascriptInterface("JavaScriptInterface");
        // The bridge's class is looked up at run time, so the method is found and called by
        // reflection.
        Method toGrabPay = bridge.getClass().getMethod("toGrabPay", String.class, String.class);
        toGrabPay.setAccessible(true);
        // the page first asks for more than the balance
        pay(bridge, toGrabPay, id, "999.00");
        // Paying 999.00 from the balance gets the low-balance prompt instead of a payment, and
        // topUp answers it.
        payDialog(R.id.myMoneyChechbox).findViewById(R.id.payButton).performClick();
        topUp(web);
        pay(bridge, toGrabPay, id, "2.00");
        Dialog pay = payDialog(R.id.myMoneyChechbox);
        assertEquals("¥ 2.00元", text(pay.getWindow().getDecorView(), R.id.amountTv));
        pay.findViewById(R.id.payButton).performClick();
        until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // The 2 shares ordered over HTTP and then paid leave 10 - 2 = 8 open.
        assertEquals("8", text(loaded(detail("301")), R.id.syPeople));
    }

    @Test
    public void soldOutPeriodIsDrawnAndTheWinnerCredited() {
        signIn("13900000001");
        MainActivity main = start(MainActivity.class, null);
        RedIndianaActivity list = periods(main);
        // Here the row's cyBtn opens the period, not the whole row as in the first test.
        rows(list, R.id.indeianaRv).getChildAt(0).findViewById(R.id.cyBtn).performClick();
        IndianaDetailActivity detail = (IndianaDetailActivity) next(list);
        loaded(detail);
        // Ordering all 10 shares sells the period out, and that sale sets off the draw.
        order(detail, "10");
        payDialog(R.id.myMoneyChechbox).findViewById(R.id.payButton).performClick();
        until(detail::isFinishing);
        // 125.50 paid 10.00 and won 8.00 (the payment sends the main screen to its first tab)
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // walletTv exists only after the user tab's fragment has been built, and its balance comes
        // from the server, so both conditions are waited on together.
        until(() -> main.findViewById(R.id.walletTv) != null && "123.50".equals(text(main.getWindow().getDecorView(), R.id.walletTv)));

        View record = records().getChildAt(0);
        assertEquals("已开奖", text(record, R.id.stauts));
        assertEquals("获奖总数8.00", text(record, R.id.winNum));
        RedIndianaActivity reopened = start(RedIndianaActivity.class, null);
        // After the draw the list still holds two rows, and the second now shows period 2 with all
        // 10 shares open.
        until(() -> rows(reopened, R.id.indeianaRv).getChildCount() == 2);
        assertEquals("[第2期]", text(rows(reopened, R.id.indeianaRv).getChildAt(1), R.id.numQ));
        assertEquals("10", text(rows(reopened, R.id.indeianaRv).getChildAt(1), R.id.txt_not));
    }

    @Test
    public void billingStandInsLeaveTheOrderUnpaidAndLowBalanceOffersTopUp() {
        signIn("13700000009");
        IndianaDetailActivity detail = detail("301");
        order(detail, "1");
        // The alipay option is tried first; the wait ends once the app logs the result status this
        // test expects.
        payDialog(R.id.alipayChechbox).findViewById(R.id.payButton).performClick();
        until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("resultStatus={6001}")));
        order(detail, "1");
        payDialog(R.id.wxChechbox).findViewById(R.id.payButton).performClick();
        // The wx option starts WXPayEntryActivity; next then builds that screen, and afterwards
        // there must be no success toast and the detail screen must still be open.
        until(() -> started(detail, WXPayEntryActivity.class));
        next(detail);
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        order(detail, "1");
        payDialog(R.id.myMoneyChechbox).findViewById(R.id.payButton).performClick();
        // This account's balance is too low, so paying from it brings up the low-balance prompt.
        topUp(detail);

        // pull-down reloads the period: nothing was bought
        PullToRefreshListView pull = detail.findViewById(R.id.pullToRefreshListView);
        // The SwipeRefreshLayout is the pull view's first child; its spinner shows when a reload
        // is in progress.
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) pull.getChildAt(0);
        pull.firstRefreshing();
        // firstRefreshing and then calling the screen's listener directly has the same effect as a
        // pull-down gesture.
        detail.onPullDownToRefresh(pull);
        until(() -> !spinner.isRefreshing());
        // None of the three attempts took a share, so all 10 are still open.
        assertEquals("10", text(detail.getWindow().getDecorView(), R.id.syPeople));
    }

    // ---- helpers ----

    private static boolean started(Activity from, Class<?> screen) {
        // peek leaves the intent in place, so it can be polled from until and later consumed by
        // next or getNextStartedActivity.
        Intent i = shadowOf(from).peekNextStartedActivity();
        return i != null && i.getComponent().getClassName().equals(screen.getName());
    }

    /** The low-balance prompt: its top-up button opens the wallet. */
    private void topUp(Activity payer) {
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog low = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的余额不足,请充值后再发布", text(low.getWindow().getDecorView(), android.R.id.message));
        // The positive button is the top-up choice; it starts the wallet screen.
        low.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> started(payer, UserWalletActivity.class));
        // Taking the wallet intent off the stack keeps a later next on the same screen from
        // building the wallet instead of the screen it expects.
        shadowOf(payer).getNextStartedActivity();
    }

    /** The user centre's grab entry (shown when config grabIsOpen is "0") opens the list; its periods loaded. */
    private RedIndianaActivity periods(MainActivity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Tab 3 is the user centre, and its grab entry becomes visible only after the config
        // answer arrives.
        until(() -> main.findViewById(R.id.indianaLin) != null && main.findViewById(R.id.indianaLin).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.indianaLin).performClick();
        RedIndianaActivity list = (RedIndianaActivity) next(main);
        // taps open a period only once the detail page's address has come (the screen's own field)
        until(() -> {
            Field detailUrl = RedIndianaActivity.class.getDeclaredField("grabDetailUrl");
            detailUrl.setAccessible(true);
            // The private field is read by reflection; it starts empty and is filled by a server
            // answer, and rows tapped before then do not open.
            return rows(list, R.id.indeianaRv).getChildCount() == 2 && !"".equals(detailUrl.get(list));
        });
        return list;
    }

    /** The records screen, from the list's menu, with its rows loaded. */
    private RecyclerView records() {
        // A new list screen is started each time, so the records reflect the server's state at
        // this point.
        RedIndianaActivity list = start(RedIndianaActivity.class, null);
        shadowOf(list).clickMenuItem(R.id.IndianaRdcordsButton);
        IndianaRdcordsActivity records = (IndianaRdcordsActivity) next(list);
        // The records arrive from the server, so the RecyclerView is empty until then.
        until(() -> rows(records, R.id.rdcordsRv).getChildCount() > 0);
        return rows(records, R.id.rdcordsRv);
    }

    private static RecyclerView rows(Activity a, int id) {
        return ((PullToRefreshRecyclerView) a.findViewById(id)).getRefreshableView();
    }

    /** A period's detail, opened as the list opens it. */
    private IndianaDetailActivity detail(String periodId) {
        // The detail screen reads the period id from the grabOrderId extra.
        return start(IndianaDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndianaDetailActivity.class)
                .putExtra("grabOrderId", periodId));
    }

    private View loaded(IndianaDetailActivity detail) {
        View root = detail.getWindow().getDecorView();
        until(() -> !text(root, R.id.nikeNameTv).isEmpty());
        return root;
    }

    /** The first participant row (the banner header fills the screen, so the row is made by the list's adapter). */
    private static View participant(View detail) {
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // The adapter must hold the header views plus exactly one participant: the buyer.
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
        // The header fills the screen, so the participant row is never laid out; getView builds it
        // directly at the first position after the headers.
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    private void order(IndianaDetailActivity detail, String count) {
        // Waiting for the detail first makes the count and the tap apply to the loaded period.
        loaded(detail);
        ((EditText) detail.findViewById(R.id.edit_number)).setText(count);
        detail.findViewById(R.id.payBtn).performClick();
    }

    /** The payment dialog the order opens, with a method chosen. */
    private Dialog payDialog(int method) {
        // The dialog shown before the tap is captured so the wait below skips it and returns only
        // the new payment dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(method)).setChecked(true);
        return d;
    }

    /** The page's call, made on another thread as the WebView's JavaBridge makes it. */
    private static void pay(Object bridge, Method toGrabPay, String orderId, String amount) throws Exception {
        // The one-slot array carries any exception out of the lambda so the test thread can assert
        // on it after join.
        Throwable[] thrown = new Throwable[1];
        // Bridge calls from a page come off the main thread, so the call is made on a thread of
        // its own, and the code has to handle that.
        Thread jsBridge = new Thread(() -> {
            try {
                toGrabPay.invoke(bridge, orderId, amount);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        jsBridge.start();
        jsBridge.join();
        assertNull(thrown[0]);
    }

    /** A request through the app's own HTTP layer (the signed-in session), as the web page makes it; the answer body. */
    private String post(String path) {
        String[] body = new String[1];
        // The answer is delivered to a Handler on the main looper; until idles that looper, so
        // handleMessage runs inside the wait below.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                body[0] = String.valueOf(((ResponseBean) msg.obj).obj);
            }
        };
        // The request goes through OkHttpRequest so that it carries the signed-in session, the
        // same way the page's own requests do.
        OkHttpRequest.post("http://api.shop.example/api/" + path, "{}", String.class, 0, h);
        until(() -> body[0] != null);
        return body[0];
    }
}
