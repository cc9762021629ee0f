/*
 * Drives ad publishing end to end under Robolectric: each test signs a merchant in, opens the real
 * screens and fills them by clicks and typed text, then checks what the app shows and, in one
 * case, what the server stored. Sub-screens are started by one activity and their results must be
 * handed back by hand through back(), since the test owns every activity it gets from next() or
 * start(). Waits go through until() for work that finishes off the main thread, and through idle()
 * for work posted to the main looper. The find, wheel and spin helpers search a freshly laid-out
 * view tree for exact texts and picker wheels. The field main is shared between myAds() and the
 * test that edits a rejected ad.
 */
package com.lanlafen.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlafen.android.activity.MainActivity;
import com.lanlafen.android.activity.ReleaseActivity;
import com.lanlafen.android.activity.ReleaseAdPreviewActivity;
import com.lanlafen.android.activity.UserRechargeFailActivity;
import com.lanlafen.android.model.AdTypeModel;
import com.lanlafen.android.model.ReleaseAdModel;
import com.lanlafen.android.activity.UserReleaseActivity;
import com.lanlafen.android.ui.pickerframework.picker.OptionPicker;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jiuli.library.bean.ResponseBean;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;
import com.jiuli.library.utils.okhttp.request.OkHttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReleaseTest extends AppTest {

    /** The ad form as the publish tab opens it for the signed-in merchant, once its loads are answered. */
    private Activity openForm(String phone) throws Exception {
        // The sign-in comes before the main screen starts, so its tabs open for this merchant.
        signIn(phone);
        MainActivity main = start(MainActivity.class, null);
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
        idle();
        main.findViewById(R.id.clickLin).performClick();
        idle();
        // each type-group answer redraws the form from its model, dropping photos and text typed before it;
        // next() delivers those answers before the form is filled
        return next(main);
    }

    @Test
    public void publishesAndPaysFromBalance() throws Exception {
        // The form is returned only after its type-group answers have arrived, so nothing typed
        // below is lost to a redraw.
        Activity form = openForm("13800000001");
        // two photos, as the picker returns them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ViewGroup photos = form.findViewById(R.id.snplMomentAddPhotos);
        // The add tile sits after the photos, so it is the grid's last child. With no photos it is
        // child 0, as in refusesAnIncompleteForm.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png(form, "a.png", 40, 30));
        paths.add(png(form, "b.png", 20, 50));
        // The picker's answer is delivered under the EXTRA_SELECTED_IMAGES key, in the order a.png
        // then b.png. The saved list later shows that order.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", paths));
        ((EditText) form.findViewById(R.id.contentEt)).setText("新店开业全场八折");
        ((EditText) form.findViewById(R.id.themeEt)).setText("八折");
        // types: one per group, the last tap counts
        form.findViewById(R.id.categoriesLayout).performClick();
        Activity types = next(form);
        // The types arrive from the server, so the taps wait until a known name is on screen.
        until(() -> find(types, "美食") != null);
        find(types, "招聘").performClick();
        find(types, "美食").performClick();
        find(types, "餐饮").performClick();
        shadowOf(types).clickMenuItem(R.id.sureButton);
        back(form, types);
        // Each chosen name is followed by two spaces. 招聘 does not appear because the later tap on
        // 美食 replaced it.
        assertEquals("美食  餐饮  ", text(form.getWindow().getDecorView(), R.id.categoriesTv));
        // area: 广东省 深圳市 南山区, then widened to 北京市 (its city and district 全部); audience 上班族
        form.findViewById(R.id.releaseLayout).performClick();
        idle();
        // Confirming the launch-type dialog at its default wheel position leads to the appoint
        // screen. The perimeter test spins to item 1 instead.
        clickText(ShadowDialog.getLatestDialog(), "确定");
        idle();
        Activity appoint = next(form);
        until(() -> find(appoint, "上班族") != null);
        find(appoint, "上班族").performClick();
        appoint.findViewById(R.id.regionLayout).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        // spin(area, n, 2) moves wheel n to item 2. The three calls set province, city and
        // district to the values named above.
        spin(area, 0, 2);
        spin(area, 1, 2);
        spin(area, 2, 2);
        clickText(area, "确定");
        appoint.findViewById(R.id.regionLayout).performClick();
        Dialog wider = ShadowDialog.getLatestDialog();
        // Only the first wheel is moved. The later assertions show the city and district falling
        // back to 全部, and the saved ad keeping empty cityId and areaId.
        spin(wider, 0, 1);
        clickText(wider, "确定");
        assertEquals("全部", text(appoint.getWindow().getDecorView(), R.id.districtTv));
        shadowOf(appoint).clickMenuItem(R.id.sureButton);
        back(form, appoint);
        // The summary starts with just the province because the wider choice left city and
        // district as 全部.
        assertEquals("北京市 上班族 男 女 ", text(form.getWindow().getDecorView(), R.id.releaseTv));
        // red money, held to the province's minimums: 2 days x 50 shares x 0.3
        form.findViewById(R.id.redpacketLayout).performClick();
        Activity money = next(form);
        // The hint shows the province's minimum share count once it has loaded. Typing before then
        // would be checked against an unloaded limit.
        until(() -> ((EditText) money.findViewById(R.id.fenshuEt)).getHint().toString().contains("50"));
        // This tap is the only change to the days before okButton. The preview total of 30.00 (2
        // days x 50 shares x 0.3) shows the days became 2.
        money.findViewById(R.id.jiaTv).performClick();
        ((EditText) money.findViewById(R.id.fenshuEt)).setText("50");
        ((EditText) money.findViewById(R.id.danjiaEt)).setText("0.3");
        shadowOf(money).clickMenuItem(R.id.okButton);
        back(form, money);
        // coupon
        form.findViewById(R.id.ticketLayout).performClick();
        Activity ticket = next(form);
        ticket.findViewById(R.id.endDataLayout).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        // The end-date wheel is moved one item past its current selection. A coupon ending when it
        // starts is refused, as refusesAnIncompleteForm shows.
        spin(date, 0, ((OptionPicker.WheelView) wheel(date, 0)).getSelectedIndex() + 1);
        clickText(date, "确定");
        idle();
        ((EditText) ticket.findViewById(R.id.moneyEt)).setText("5");
        ((EditText) ticket.findViewById(R.id.fenshuEt)).setText("10");
        ((EditText) ticket.findViewById(R.id.contentEt)).setText("满50可用");
        shadowOf(ticket).clickMenuItem(R.id.sureButton);
        back(form, ticket);
        assertEquals("5元  10份", text(form.getWindow().getDecorView(), R.id.ticketValueTv));
        // preview, upload, save, pay from the balance
        form.findViewById(R.id.releaseButton).performClick();
        idle();
        Activity preview = next(form);
        // The total is 2 x 50 x 0.3 = 30. It is printed with two decimals.
        assertEquals("预支付金额 ¥30.00", text(preview.getWindow().getDecorView(), R.id.totalTv));
        preview.findViewById(R.id.releaseButton).performClick();
        // Uploading and saving run off the main thread, so the test polls until the dialog holding
        // payButton is the latest one.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.payButton) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.myMoneyChechbox).performClick();
        pay.findViewById(R.id.payButton).performClick();
        // A finishing preview marks a completed balance payment. The toast and the result page are
        // checked only after it.
        until(preview::isFinishing);
        assertEquals("广告发布成功,请等待审核", ShadowToast.getTextOfLatestToast());
        // The result page is the screen the preview started. It repeats the 30.00 paid.
        Activity prompt = next(preview);
        assertEquals("30.00", text(prompt.getWindow().getDecorView(), R.id.amountTv));
        // the ad is in review
        Activity mine = start(UserReleaseActivity.class, null);
        mine.findViewById(R.id.auditRadioButton).performClick();
        until(() -> find(mine, "新店开业全场八折") != null);
        // The row is found through its content text, then its own statusTv and totalAmountTv are
        // read, so other ads in the list cannot match.
        assertEquals("审核中", text(rowOf(mine, "新店开业全场八折"), R.id.statusTv));
        assertEquals("30.00元", text(rowOf(mine, "新店开业全场八折"), R.id.totalAmountTv));
        // saved with each photo's own size, the coupon and the widened area (a second request through the app's HTTP layer)
        String saved = ask("/api/ad/myAdList?status=4");
        // Each photo is saved as a .jpg entry carrying the width and height of the PNG it came
        // from (40x30 and 20x50). Passing saved as the message prints the body on failure.
        assertTrue(saved, saved.contains(".jpg|40|30,") && saved.contains(".jpg|20|50\"") && saved.contains("\"yhqMoney\":\"5\""));
        // provinceId 110000 with empty cityId and areaId is the widened area from the second area
        // dialog.
        assertTrue(saved, saved.contains("\"provinceId\":\"110000\"") && saved.contains("\"cityId\":\"\"") && saved.contains("\"areaId\":\"\""));
        // back from the result page: a new, empty form
        navigateBack(prompt);
        // Leaving the result page starts a fresh form. With no area on it, red money is refused
        // with the area toast.
        Activity again = next(prompt);
        again.findViewById(R.id.redpacketLayout).performClick();
        assertEquals("请先选择发布到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnIncompleteForm() throws Exception {
        signIn("13800000001");
        // The form is started directly rather than through openForm(), since only its checks are
        // exercised.
        Activity form = start(ReleaseActivity.class, null);
        form.findViewById(R.id.releaseButton).performClick();
        // The checks run in a fixed order: photos, then the theme word, then the categories. Each
        // click below clears one step and meets the next message.
        assertEquals("请选择上传图片", ShadowToast.getTextOfLatestToast());
        ViewGroup photos = form.findViewById(R.id.snplMomentAddPhotos);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        photos.getChildAt(0).performClick();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png(form, "a.png", 30, 30));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", paths));
        form.findViewById(R.id.releaseButton).performClick();
        assertEquals("请输入主题词", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.themeEt)).setText("八折");
        form.findViewById(R.id.releaseButton).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        // Red money needs an area first, even while other fields are still empty.
        form.findViewById(R.id.redpacketLayout).performClick();
        assertEquals("请先选择发布到", ShadowToast.getTextOfLatestToast());
        // a coupon that ends when it starts, then one without its amount
        form.findViewById(R.id.ticketLayout).performClick();
        Activity ticket = next(form);
        // A new coupon's end date equals its start, so the first confirm is refused on the dates
        // before the amount is checked.
        shadowOf(ticket).clickMenuItem(R.id.sureButton);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        ticket.findViewById(R.id.endDataLayout).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        spin(date, 0, ((OptionPicker.WheelView) wheel(date, 0)).getSelectedIndex() + 1);
        clickText(date, "确定");
        idle();
        shadowOf(ticket).clickMenuItem(R.id.sureButton);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // Each refused confirm leaves the coupon screen open.
        assertFalse(ticket.isFinishing());
    }

    @Test
    public void publishesAroundAPointPickedOnTheMap() throws Exception {
        Activity form = openForm("13800000001");
        form.findViewById(R.id.releaseLayout).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // Item 1 of the launch-type wheel leads to the perimeter screen instead of the appoint
        // screen.
        spin(choice, 0, 1);
        clickText(choice, "确定");
        idle();
        Activity perimeter = next(form);
        // The distance and audience options load asynchronously; both must be present before
        // tapping.
        until(() -> find(perimeter, "3 km") != null && find(perimeter, "学生") != null);
        assertEquals("广东省广州市天河区", text(perimeter.getWindow().getDecorView(), R.id.addressTv));
        find(perimeter, "3 km").performClick();
        // the map starts on the device and names the point it is moved to
        perimeter.findViewById(R.id.appointCheckBox).performClick();
        Activity map = next(perimeter);
        // The map screen first shows the device's own address, the same one the perimeter screen
        // started with.
        until(() -> "广东省广州市天河区".equals(text(map.getWindow().getDecorView(), R.id.addressTv)));
        ((MapView) map.findViewById(R.id.bmapView)).getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(22.54, 113.93)).build()));
        // Moving the map makes the screen look the new point up again. The address changes once
        // that answer arrives.
        until(() -> "广东省深圳市南山区".equals(text(map.getWindow().getDecorView(), R.id.addressTv)));
        shadowOf(map).clickMenuItem(R.id.okButton);
        back(perimeter, map);
        assertEquals("广东省深圳市南山区", text(perimeter.getWindow().getDecorView(), R.id.addressTv));
        shadowOf(perimeter).clickMenuItem(R.id.sureButton);
        // The picked address travels back in the result intent's data extra as a ReleaseAdModel,
        // not only as the label on screen.
        assertEquals("广东省深圳市南山区", ((ReleaseAdModel) shadowOf(perimeter).getResultIntent().getSerializableExtra("data")).addressName);
        back(form, perimeter);
        // A point launch lists the chosen distance, then the four audiences and both sexes, each
        // name followed by a space.
        assertEquals("周边 3km  学生 上班族 宝妈 退休族 男 女 ", text(form.getWindow().getDecorView(), R.id.releaseTv));
        // red money is held to the minimums for a point
        form.findViewById(R.id.redpacketLayout).performClick();
        Activity money = next(form);
        until(() -> ((EditText) money.findViewById(R.id.fenshuEt)).getHint().toString().contains("10"));
        ((EditText) money.findViewById(R.id.fenshuEt)).setText("5");
        shadowOf(money).clickMenuItem(R.id.okButton);
        // The point minimums are 10 shares and 0.10 per share. Each confirm is checked against one
        // limit at a time, shares first.
        assertEquals("红包个数需要大于10份", ShadowToast.getTextOfLatestToast());
        ((EditText) money.findViewById(R.id.fenshuEt)).setText("10");
        ((EditText) money.findViewById(R.id.danjiaEt)).setText("0.05");
        shadowOf(money).clickMenuItem(R.id.okButton);
        assertEquals("每份出价金额需要大于0.10元", ShadowToast.getTextOfLatestToast());
        ((EditText) money.findViewById(R.id.danjiaEt)).setText("0.1");
        shadowOf(money).clickMenuItem(R.id.okButton);
        back(form, money);
        // The summary reads shares, price and days. Nothing here changed the days, so one day is
        // shown.
        assertEquals("10份 0.1元 1天", text(form.getWindow().getDecorView(), R.id.redpacketTv));
    }

    @Test
    public void unpaidPaymentsLeaveOneDraft() throws Exception {
        signIn("13800000001");
        // balance (420) short of 1000: the form's own warning
        Activity preview = start(ReleaseAdPreviewActivity.class, new Intent().putExtra(ReleaseAdPreviewActivity.DATA,
                ad("10", "100", "1", "http://127.0.0.1:" + server.getPort() + "/files/shop1a.png")));
        // saveAndChoose() returns the pay dialog. The balance warning is expected to open as a
        // newer dialog.
        Dialog pay = saveAndChoose(preview, R.id.myMoneyChechbox);
        // The wait is on the latest dialog changing, because the warning opens after the pay click
        // returns.
        until(() -> ShadowDialog.getLatestDialog() != pay);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的余额不足,请充值后再发布") != null);
        ShadowDialog.getLatestDialog().dismiss();
        // Alipay answers unpaid
        saveAndChoose(preview, R.id.alipayChechbox);
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // WeChat answers cancelled: the failure page
        saveAndChoose(preview, R.id.wxChechbox);
        // Two screens are started here. next() takes the first; after idle() the next started
        // activity must be the recharge-failure page.
        until(() -> shadowOf(preview).peekNextStartedActivity() != null);
        next(preview);
        idle();
        assertEquals(UserRechargeFailActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // one draft, not paid
        Activity mine = start(UserReleaseActivity.class, null);
        until(() -> find(mine, "未发布") != null);
        ListView drafts = ((PullToRefreshListView) ((ViewPager) mine.findViewById(R.id.viewPager)).getChildAt(0)).getRefreshableView();
        // The adapter count includes the list's header and footer views, so both are subtracted to
        // count only ads.
        assertEquals(1, drafts.getAdapter().getCount() - drafts.getHeaderViewsCount() - drafts.getFooterViewsCount());
        // the server is gone: the photo upload fails, its spinner goes and the pay dialog never comes
        server.stop();
        // Port 0 lets the system pick a free port for the new stub server.
        server = StubServer.start(0);
        Activity failed = start(ReleaseAdPreviewActivity.class, new Intent().putExtra(ReleaseAdPreviewActivity.DATA,
                ad("1", "10", "1", png(RuntimeEnvironment.getApplication(), "a.png", 30, 30))));
        failed.findViewById(R.id.releaseButton).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        until(() -> !spinner.isShowing());
        // The latest dialog is still the spinner, so no pay dialog was opened after the failed
        // upload.
        assertSame(spinner, ShadowDialog.getLatestDialog());
    }

    @Test
    public void myAdsDeleteADraftTakeOneOffAndPublishItAgain() {
        signIn("13800000001");
        // a draft: saved, its payment dialog closed, its screen left
        ActivityController<ReleaseAdPreviewActivity> preview = Robolectric.buildActivity(ReleaseAdPreviewActivity.class, new Intent()
                .putExtra(ReleaseAdPreviewActivity.DATA, ad("1", "10", "1", "http://127.0.0.1:" + server.getPort() + "/files/shop1a.png"))).setup();
        preview.get().findViewById(R.id.releaseButton).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.closeButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.closeButton).performClick();
        // Driving the controller through pause, stop and destroy leaves the screen, so the saved
        // draft is all that remains.
        preview.pause().stop().destroy();
        // The draft is the one built by ad(), so its row reads 周末特价.
        Activity mine = myAds();
        // the draft is deleted
        until(() -> find(mine, "周末特价") != null);
        rowOf(mine, "周末特价").findViewById(R.id.operationRightBtn).performClick();
        // Each row action asks first; the named button in the latest dialog confirms it.
        confirm("删除");
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find(mine, "周末特价"));
        // a live ad is taken off and turns up off the shelf
        String beef = "味道小馆新店开业，招牌牛肉面第二碗半价，进店领红包！";
        mine.findViewById(R.id.releaseInRadioButton).performClick();
        until(() -> find(mine, beef) != null);
        // On a live ad the left button takes it off the shelf; on a draft the right button deletes
        // it.
        rowOf(mine, beef).findViewById(R.id.operationLeftBtn).performClick();
        confirm("下架");
        until(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        mine.findViewById(R.id.underShelfRadioButton).performClick();
        // Off the shelf, the right button reads 再发一次, which is checked before the row is opened.
        until(() -> find(mine, beef) != null && "再发一次".equals(text(rowOf(mine, beef), R.id.operationRightBtn)));
        // published again from its preview, paid from the balance
        click(rowOf(mine, beef));
        Activity again = next(mine);
        until(() -> beef.equals(text(again.getWindow().getDecorView(), R.id.contentTv)));
        // The total here comes from the ad's stored days, shares and price, not from ad().
        assertEquals("预支付金额 ¥50.00", text(again.getWindow().getDecorView(), R.id.totalTv));
        again.findViewById(R.id.releaseButton).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.payButton) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.myMoneyChechbox).performClick();
        pay.findViewById(R.id.payButton).performClick();
        until(again::isFinishing);
        assertEquals("广告发布成功,请等待审核", ShadowToast.getTextOfLatestToast());
        Activity audit = start(UserReleaseActivity.class, null);
        audit.findViewById(R.id.auditRadioButton).performClick();
        until(() -> find(audit, beef) != null);
        assertEquals("审核中", text(rowOf(audit, beef), R.id.statusTv));
    }

    @Test
    public void editsARejectedAdAndPublishesIt() {
        signIn("13900000001");
        Activity mine = myAds();
        mine.findViewById(R.id.notThroughRadioButton).performClick();
        until(() -> find(mine, "小学数学英语上门辅导。") != null);
        click(rowOf(mine, "小学数学英语上门辅导。"));
        // The edit form for a rejected ad is taken through next(main), so main must be the main
        // screen myAds() started.
        Activity form = next(main);
        // Theme and categories load after the form opens. The wait covers both before anything is
        // typed.
        until(() -> "家教".equals(((EditText) form.findViewById(R.id.themeEt)).getText().toString())
                && !text(form.getWindow().getDecorView(), R.id.categoriesTv).isEmpty());
        assertEquals("教育  培训  ", text(form.getWindow().getDecorView(), R.id.categoriesTv));
        ((EditText) form.findViewById(R.id.contentEt)).setText("小学数学英语上门辅导，图片已更新。");
        form.findViewById(R.id.releaseButton).performClick();
        Activity preview = next(form);
        preview.findViewById(R.id.releaseButton).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.payButton) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.myMoneyChechbox).performClick();
        pay.findViewById(R.id.payButton).performClick();
        until(preview::isFinishing);
        // the same ad, now in review: none left in "not through"
        Activity after = start(UserReleaseActivity.class, null);
        after.findViewById(R.id.auditRadioButton).performClick();
        until(() -> find(after, "小学数学英语上门辅导，图片已更新。") != null);
        after.findViewById(R.id.notThroughRadioButton).performClick();
        idle();
        // The old content text no longer appears under not-through, showing the edited ad is the
        // same ad, moved to review.
        assertNull(find(after, "小学数学英语上门辅导。"));
    }

    /**
     * Set by myAds() and read by editsARejectedAd().
     */
    private MainActivity main;

    /** My ads, opened from the user centre tab of the main screen. */
    private Activity myAds() {
        // Kept in the field so a later next(main) can reach screens started from the main screen.
        main = start(MainActivity.class, null);
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        idle();
        main.findViewById(R.id.postsLayout).performClick();
        return next(main);
    }

    /** The list row showing the text. */
    private static View rowOf(Activity a, String text) {
        // The text must be on screen inside a ListView row. Otherwise the walk up the parents
        // throws.
        View v = find(a, text);
        // The loop stops at the direct child of the ListView, which is the row itself, not the
        // text inside it.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private void click(View row) {
        ListView list = (ListView) row.getParent();
        // The click goes through the list, so its item listener runs as for a real tap. The id
        // argument is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle();
    }

    private void confirm(String button) {
        clickText(ShadowDialog.getLatestDialog(), button);
        idle();
    }

    /** What the form hands the preview: content, types, area and red money as the sub-screens set them. */
    private static ReleaseAdModel ad(String days, String shares, String price, String imgs) {
        // Only the fields the preview reads are set. imgs can be a URL on the stub server or a
        // local file that must be uploaded.
        ReleaseAdModel m = new ReleaseAdModel();
        m.adImgs = imgs;
        m.description = "周末特价";
        m.zhutici = "特价";
        m.adTypeModelList = new ArrayList<>();
        for (int t = 1; t <= 2; t++) {
            AdTypeModel type = new AdTypeModel();
            // t + "1" joins the number and the text, giving ids "11" and "21" for types 1 and 2.
            type.id = t + "1";
            type.type = t;
            m.adTypeModelList.add(type);
        }
        m.pointType = "2";
        m.provinceId = "440000";
        m.addressName = "广东省";
        m.launchObject = "102";
        m.launchDays = days;
        m.dayFenshu = shares;
        m.danjia = price;
        return m;
    }

    /** 发布 on the preview: upload and save, then the pay dialog with the given choice. */
    private Dialog saveAndChoose(Activity preview, int choice) {
        // The previous latest dialog is remembered, because an earlier pay dialog would otherwise
        // match the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.releaseButton).performClick();
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.payButton) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(choice).performClick();
        pay.findViewById(R.id.payButton).performClick();
        return pay;
    }

    /** The answer body of a POST sent through the app's own HTTP layer, which keeps the session. */
    private String ask(String path) {
        // A one-element array lets the anonymous handler hand its result back to this method.
        final String[] body = new String[1];
        OkHttpRequest.post("http://localhost" + path, "{}", String.class, 0, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                // String.valueOf turns a null answer into "null", so the wait below still ends.
                body[0] = String.valueOf(((ResponseBean) m.obj).obj);
            }
        });
        // The reply comes through the main looper, so until() must keep it running until the
        // handler has stored the body.
        until(() -> body[0] != null);
        return body[0];
    }

    /** The toolbar's back arrow. */
    private void navigateBack(Activity a) {
        ViewGroup bar = a.findViewById(R.id.toolbar);
        // Every ImageButton directly under the toolbar is clicked. The back arrow is the one
        // expected there.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    private void idle() {
        // Runs every task queued on the main looper, so posted work and delivered results are
        // finished before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Hands the finished sub-screen's result to the screen that started it, as Android does. */
    private void back(Activity from, Activity sub) {
        ShadowActivity s = shadowOf(sub);
        // Results are read from the sub-screen's shadow, which only holds them once it has
        // finished.
        assertTrue(sub.isFinishing());
        // receiveResult matches sub's starting intent to the request that started it, so the
        // caller's onActivityResult gets the right request code.
        shadowOf(from).receiveResult(sub.getIntent(), s.getResultCode(), s.getResultIntent());
        idle();
    }

    private static String png(android.content.Context a, String name, int w, int h) throws Exception {
        File f = new File(a.getFilesDir(), name);
        // A new TYPE_INT_RGB image is all black. Only its width and height matter to the tests.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    /** Lays the window out as a frame would, then the view showing the text. */
    private static View find(Activity a, String text) {
        // Laying the window out first means list views have created their rows, so row texts can
        // be found.
        return find(layout(a.getWindow().getDecorView()), text);
    }

    private static View layout(View root) {
        // The fixed 1080 by 1920 size stands in for a screen, so every view gets measured bounds
        // before searching.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static View find(View v, String text) {
        // Only the full text matches, spaces included. The search is depth-first, and the first
        // match wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView in the tree shows exactly that text.
        return null;
    }

    private static void clickText(Dialog d, String text) {
        // If the text is not in the dialog, find returns null and the click throws, failing the
        // test.
        find(layout(d.getWindow().getDecorView()), text).performClick();
    }

    private static View wheel(Dialog d, int n) {
        // The wheels are numbered depth-first in layout order, so n = 0 is the leftmost wheel in
        // the tests above.
        return wheels(layout(d.getWindow().getDecorView()), new ArrayList<View>()).get(n);
    }

    private static ArrayList<View> wheels(View v, ArrayList<View> out) {
        // The search does not descend into a wheel once found, so any view nested inside it is not
        // counted.
        if (v instanceof OptionPicker.WheelView) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Scrolls the dialog's n-th wheel to the item, as a finger would. */
    private static void spin(Dialog d, int n, int item) {
        ViewGroup wheel = (ViewGroup) wheel(d, n);
        // The scroll is item times the first row's layout height. With 40-pixel rows, item 2
        // scrolls to 80. Rows must have a fixed layout height.
        wheel.scrollTo(0, item * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height);
    }
}
