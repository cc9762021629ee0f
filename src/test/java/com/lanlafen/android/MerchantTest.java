/*
 * Exercises merchant features against the stub server with a tall screen, so lists lay out every
 * row as a child and rows() can read texts straight from child views. It covers search by
 * category, keyword, distance and red amount, merchant pages and the map, store-information and
 * qualification forms with picked photos, red-envelope campaigns, and scanning a red code.
 * merchantsTab signs in, starts MainActivity, waits for a stored location and selects tab 1.
 * searchByFirstCategory continues to the search screen, whose three list fragments tab() and
 * list() find by class. Activity results are delivered by hand through pickPhoto and answer. The
 * scan test sets exb.camera to a QR image path, and noPicture clears it after each test.
 */
package com.lanlafen.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jiuli.library.ui.BGASortableNinePhotoLayout;
import com.jiuli.library.ui.FragmentTabHost;
import com.lanlafen.android.activity.ConsumptionAmountActivity;
import com.lanlafen.android.activity.DrainageEnvelopesActivity;
import com.lanlafen.android.activity.MainActivity;
import com.lanlafen.android.activity.RedRuleActivity;
import com.lanlafen.android.activity.SecureActivity;
import com.lanlafen.android.activity.StoreInformationActivity;
import com.lanlafen.android.activity.SurpriseDetailsActivity;
import com.lanlafen.android.activity.SurpriseDetailsActivity2;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.fragment.FootFragment;
import com.lanlafen.android.fragment.GeographyFragment;
import com.lanlafen.android.fragment.RedFragment;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.ui.banner.BGABanner;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen: every row of the lists is laid out. */
@Config(qualifiers = "w360dp-h2000dp")
public class MerchantTest extends AppTest {

    @After
    public void noPicture() {
        // Clearing exb.camera after every test keeps the QR picture from reaching a later test's
        // scanner.
        System.clearProperty("exb.camera");
    }

    /** Signed in, the main screen on the merchants tab, once the location is stored. */
    private Fragment merchantsTab(String phone) {
        signIn(phone);
        MainActivity main = start(MainActivity.class, null);
        // The location is stored before the tab changes; the tab is set on the FragmentTabHost
        // directly rather than clicked, and the fragment tagged "1" is returned once it exists.
        until(() -> !AppMgr.getInstance().getLocation(main).lat.isEmpty());
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        until(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
        return main.getSupportFragmentManager().findFragmentByTag("1");
    }

    /** The texts of the view with that id in each row of a list on screen. */
    private static List<String> rows(View list, int id) {
        List<String> l = new ArrayList<>();
        // Only direct children are read, that is rows laid out on screen, in on-screen order.
        // Children without a TextView of that id are skipped, so headers and footers drop out.
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i).findViewById(id);
            if (v instanceof TextView) l.add(((TextView) v).getText().toString());
        }
        return l;
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Depth-first and pre-order: the root itself counts, and the first match found is
        // returned, or null.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // Reads through the decor view so the base class's text(View, int) serves activities too.
        return text(a.getWindow().getDecorView(), id);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the item of the screen's toolbar menu. */
    private void menu(Activity a, int id) {
        android.support.v7.widget.Toolbar bar = a.findViewById(R.id.toolbar);
        // The toolbar menu may not hold the item at first, so the wait comes before
        // performIdentifierAction, which runs the item's action as a tap would.
        until(() -> bar.getMenu().findItem(id) != null);
        bar.getMenu().performIdentifierAction(id, 0);
    }

    private void toast(String text) {
        // Matches only the latest toast. Where the same text must be seen twice,
        // ShadowToast.reset() is called in between.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Hands the result the started screen set back to the screen that started it. */
    private static void answer(Activity caller, Activity callee) {
        // Robolectric finds the request code by matching the callee's starting intent against the
        // caller's started intents, then delivers the callee's result code and data to the
        // caller's onActivityResult.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Answers the photo picker the caller started: the photos it was given, and a new picture file picked. */
    private static void pickPhoto(Activity caller) throws Exception {
        File f = File.createTempFile("photo", ".png");
        // A blank 40 by 30 RGB PNG is written to a temp file as the picked picture.
        ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        // The picker's intent is consumed here. Photos it was given come back with the new path
        // added last, so the caller's photo count grows by one, as from 2 to 3 in the store test.
        Intent picker = shadowOf(caller).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        if (picker.getStringArrayListExtra("EXTRA_SELECTED_IMAGES") != null) picked.addAll(picker.getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        picked.add(f.getPath());
        shadowOf(caller).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", picked));
    }

    /** The merchant search, opened from the merchants tab's category grid (first category: 美食). */
    private Activity searchByFirstCategory() {
        Fragment tab = merchantsTab("13900000001");
        until(() -> find(tab.getView(), GridView.class) != null && find(tab.getView(), GridView.class).getChildCount() > 0);
        GridView grid = find(tab.getView(), GridView.class);
        // Clicks the grid's first child with position 0 and id 0, the first category.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return next(tab.getActivity());
    }

    private static RecyclerView list(Activity search, Class<? extends Fragment> tab) {
        return find(tab(search, tab).getView(), RecyclerView.class);
    }

    private static Fragment tab(Activity search, Class<? extends Fragment> tab) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) search).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f;
        }
        // A missing fragment fails the test at once with the class named, instead of a null deeper
        // in.
        throw new AssertionError("no " + tab);
    }

    @Test
    public void findsMerchantsByCategoryKeywordDistanceAndRedAmount() {
        Activity search = searchByFirstCategory();
        RecyclerView foot = list(search, FootFragment.class), red = list(search, RedFragment.class), near = list(search, GeographyFragment.class);
        List<String> one = Arrays.asList("味道小馆");
        // The first category gives the same single merchant in all three lists: by foot, by red
        // amount and by distance.
        until(() -> rows(foot, R.id.title).equals(one) && rows(red, R.id.title).equals(one) && rows(near, R.id.title).equals(one));

        search.findViewById(R.id.foodRadioButton).performClick();
        // foodRadioButton opens a popup; its allTv widens the search to all categories, after
        // which each list holds five rows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.allTv).performClick();
        until(() -> rows(foot, R.id.title).size() == 5 && rows(near, R.id.title).size() == 5 && rows(red, R.id.title).size() == 5);
        assertEquals(Arrays.asList("星光教育", "鲜果铺", "西湖茶社"), rows(near, R.id.title).subList(0, 3));
        // The distance list is ordered nearest first, and its first distance is 1 to 3 digits
        // followed by m.
        assertTrue(rows(near, R.id.distance).get(0).matches("\\d{1,3}m"));
        // The red list is ordered by amount, highest first: 4.00, then 2.00.
        assertEquals(Arrays.asList("味道小馆", "鲜果铺"), rows(red, R.id.title).subList(0, 2));
        assertEquals(Arrays.asList("4.00", "2.00"), rows(red, R.id.jine).subList(0, 2));

        EditText key = search.findViewById(R.id.searchEdt);
        key.setText("水果");
        // The keyword is submitted through the editor action IME_ACTION_SEARCH, as the keyboard's
        // search key would, and narrows all three lists.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> rows(foot, R.id.title).equals(Arrays.asList("鲜果铺")) && rows(red, R.id.title).equals(Arrays.asList("鲜果铺"))
                && rows(near, R.id.title).equals(Arrays.asList("鲜果铺")));
        // a pull-down keeps the search
        ((FootFragment) tab(search, FootFragment.class)).onPullDownToRefresh(null);
        ((RedFragment) tab(search, RedFragment.class)).onPullDownToRefresh(null);
        ((GeographyFragment) tab(search, GeographyFragment.class)).onPullDownToRefresh(null);
        settle();
        assertEquals(Arrays.asList("鲜果铺"), rows(foot, R.id.title));
        assertEquals(Arrays.asList("鲜果铺"), rows(red, R.id.title));
        assertEquals(Arrays.asList("鲜果铺"), rows(near, R.id.title));
    }

    @Test
    public void opensMerchantPageFromSearchAndFavouritesIt() {
        Activity search = searchByFirstCategory();
        RecyclerView foot = list(search, FootFragment.class);
        // Waits for the category search's single row before opening its merchant page through
        // showLin.
        until(() -> foot.getChildCount() == 1);
        foot.getChildAt(0).findViewById(R.id.showLin).performClick();
        Activity page = next(search);
        until(() -> text(page, R.id.nikeNameTv).equals("味道小馆"));
        assertEquals("地道牛肉面，二十年老店", text(page, R.id.infoTv));
        assertEquals("到店消费即可扫码领取红包", text(page, R.id.ruleTv));
        assertEquals("扫描我的二维码可领取 4.00 元红包", text(page, R.id.redRmb));
        // The page shows its name, description, rule and red amount, and the record list names the
        // one user who received a red envelope.
        until(() -> rows(find(page.findViewById(R.id.recordRv), RecyclerView.class), R.id.name).equals(Arrays.asList("张小明")));

        // The same button toggles: the first click adds a favourite and the second, once the
        // server holds it, removes it.
        page.findViewById(R.id.not_collection).performClick();
        toast("收藏成功");
        // the server now holds it: taking it off succeeds
        page.findViewById(R.id.not_collection).performClick();
        toast("取消收藏");

        page.findViewById(R.id.callphoneImg).performClick();
        // The call button dials the store phone as a tel: URI; the message button's URI carries
        // targetId "1".
        assertEquals("tel:010-85550001", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.mesg).performClick();
        assertEquals("1", shadowOf(page).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    @Test
    public void showsMerchantsOnTheMapAndOpensOne() {
        Fragment tab = merchantsTab("13900000001");
        // Six rows are laid out on the tab before the map opens; the map view then holds five
        // children.
        until(() -> find(tab.getView(), RecyclerView.class).getChildCount() == 6);
        tab.getView().findViewById(R.id.mapTv).performClick();
        Activity map = next(tab.getActivity());
        ViewGroup mapView = map.findViewById(R.id.bmapView);
        assertEquals(5, mapView.getChildCount());
        View window = null;
        // Clicks each map child in turn and takes the last child after the click as the window
        // just shown, stopping at the merchant whose title matches.
        for (int i = 0; window == null; i++) {
            mapView.getChildAt(i).performClick();
            View shown = mapView.getChildAt(mapView.getChildCount() - 1);
            if (text(shown, R.id.title).equals("味道小馆")) window = shown;
        }
        assertEquals("4.00", text(window, R.id.rmb));
        window.findViewById(R.id.lin_pop).performClick();

        Activity page = next(map);
        until(() -> text(page, R.id.nikeNameTv).equals("味道小馆"));
        // The page shows one receiver with 2.00元 in the receivers list.
        assertEquals("1", text(page, R.id.peopleTv));
        ListView receivers = find(page.findViewById(R.id.pullToRefreshListView), ListView.class);
        until(() -> rows(receivers, R.id.name).equals(Arrays.asList("张小明")));
        assertEquals("2.00元", rows(receivers, R.id.rmb).get(0));

        // Clicking the banner's first page opens a photo viewer whose pager holds the two store
        // photos.
        find(find(page.getWindow().getDecorView(), BGABanner.class), ViewPager.class).getChildAt(0).performClick();
        Activity photos = next(page);
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void merchantPagesOpenWithoutAStoredLocation() {
        // Neither page is reached through MainActivity, so no location has been stored; both must
        // still load merchant "3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurpriseDetailsActivity.class).putExtra("merchId", "3");
        Activity page = start(SurpriseDetailsActivity.class, intent);
        until(() -> text(page, R.id.nikeNameTv).equals("鲜果铺"));
        Intent intent2 = new Intent(RuntimeEnvironment.getApplication(), SurpriseDetailsActivity2.class).putExtra("merchId", "3")
                .putExtra("isFav", "0").putExtra("distance", "100");
        Activity page2 = start(SurpriseDetailsActivity2.class, intent2);
        until(() -> text(page2, R.id.nikeNameTv).equals("鲜果铺"));
    }

    @Test
    public void merchantSavesStoreInformation() throws Exception {
        signIn("13800000001");
        StoreInformationActivity store = start(StoreInformationActivity.class, null);
        // The stored store has two photos and its phone before any change.
        BGASortableNinePhotoLayout photos = store.findViewById(R.id.snplMomentAddPhotos);
        until(() -> photos.getData().size() == 2);
        assertEquals("010-85550001", text(store, R.id.mdPhoneEdt));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The last child of the photo layout is clicked to add a photo, after storage permission
        // is granted, and pickPhoto answers the picker.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        pickPhoto(store);
        type(store, R.id.mdjjEdt, "新店装修完毕，欢迎光临");
        type(store, R.id.mdPhoneEdt, "010-85550009");
        // The toolbar item saves; success is seen when the global account's description changes,
        // while its WeChat number stays as it was.
        menu(store, R.id.redRuleButton);
        until(() -> "新店装修完毕，欢迎光临".equals(Global.currentAccountModel.getMerDesc()));
        assertEquals("weidao_xg", Global.currentAccountModel.getWxNumber());

        // Reopening the screen must show three photos and the new phone and description, so the
        // save reached the server.
        StoreInformationActivity again = start(StoreInformationActivity.class, null);
        BGASortableNinePhotoLayout saved = again.findViewById(R.id.snplMomentAddPhotos);
        until(() -> saved.getData().size() == 3);
        assertEquals("010-85550009", text(again, R.id.mdPhoneEdt));
        assertEquals("新店装修完毕，欢迎光临", text(again, R.id.mdjjEdt));
    }

    @Test
    public void userSubmitsQualificationWithLicencePhoto() throws Exception {
        signIn("13900000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SecureActivity secure = start(SecureActivity.class, null);
        // The form has loaded once the type shows its first entry.
        until(() -> text(secure, R.id.txt_type).equals("美食"));
        // 全国, the first province, has no cities
        secure.findViewById(R.id.pccLayout).performClick();
        // The third child of the picker holds the province wheel first. It is scrolled back to the
        // top after it has moved, so the first province is the one chosen.
        View provinces = ((ViewGroup) picker().getChildAt(2)).getChildAt(0);
        until(() -> provinces.getScrollY() > 0);
        provinces.scrollTo(0, 0);
        pick(-1);
        until(() -> text(secure, R.id.pccTv).equals("全国"));
        // Name, phone and number are still empty, so submitting is refused.
        secure.findViewById(R.id.addButton).performClick();
        toast("请填写完整的认证信息");

        type(secure, R.id.nameEt, "张小明&李四");
        type(secure, R.id.phoneEt, "13900000001");
        type(secure, R.id.certificatesNoEt, "91110105MA01234567");
        // an ID card without its photos is refused
        ShadowToast.reset();
        secure.findViewById(R.id.typeLayout).performClick();
        pick(1);
        secure.findViewById(R.id.addButton).performClick();
        toast("请填写完整的认证信息");
        secure.findViewById(R.id.typeLayout).performClick();
        // Type 0, the licence, needs one photo, picked after the tap on the licence image.
        pick(0);
        secure.findViewById(R.id.certificatesPhotoIv).performClick();
        pickPhoto(secure);
        // The upload has finished once the latest dialog is a hidden progress dialog whose message
        // starts with the upload text.
        until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof ProgressDialog && !d.isShowing() && String.valueOf(shadowOf((ProgressDialog) d).getMessage()).startsWith("正在上传");
        });
        secure.findViewById(R.id.addressEt).performClick();
        Activity picker = next(secure);
        until(() -> text(picker, R.id.addressTv).startsWith("广东省"));
        menu(picker, R.id.okButton);
        // The address picker's result is handed back to the form before it is submitted.
        answer(secure, picker);
        secure.findViewById(R.id.addButton).performClick();
        toast("提交成功，请等待审核");
        // A successful submit finishes the screen; reopening it shows the saved fields with the
        // submit button gone.
        assertTrue(secure.isFinishing());

        SecureActivity again = start(SecureActivity.class, null);
        until(() -> text(again, R.id.nameEt).equals("张小明&李四"));
        assertEquals("91110105MA01234567", text(again, R.id.certificatesNoEt));
        assertTrue(text(again, R.id.addressEt).startsWith("广东省"));
        assertEquals(View.GONE, again.findViewById(R.id.addButton).getVisibility());
    }

    private RecyclerView campaigns(Activity list) {
        return find(list.findViewById(R.id.drainageRv), RecyclerView.class);
    }

    @Test
    public void merchantPublishesACampaign() {
        signIn("13800000001");
        DrainageEnvelopesActivity mine = start(DrainageEnvelopesActivity.class, null);
        // The merchant's one existing campaign is listed before a new one is added.
        until(() -> rows(campaigns(mine), R.id.titel).equals(Arrays.asList("到店消费即可扫码领取红包")));
        mine.findViewById(R.id.addRule).performClick();
        Activity rule = next(mine);
        // The rules have loaded once the visitor field's hint ends with ≥10.
        until(() -> ((EditText) rule.findViewById(R.id.ddrsEdt)).getHint().toString().endsWith("≥10"));
        type(rule, R.id.ddrsEdt, "20");
        type(rule, R.id.rjEdt, "2");
        type(rule, R.id.gzEdt, "进店消费满50元扫码领红包");
        rule.findViewById(R.id.ylTv).performClick();
        Activity preview = next(rule);
        assertEquals("进店消费满50元扫码领红包", text(preview, R.id.ruleTv));
        assertEquals("20", text(preview, R.id.peopleTv));
        // The preview shows the entered rule and visitor count, and submitting it is accepted for
        // review.
        preview.findViewById(R.id.submitButton).performClick();
        toast("申请成功,请等待审核");

        DrainageEnvelopesActivity again = start(DrainageEnvelopesActivity.class, null);
        // Reopened, the list holds two campaigns with the new one first.
        until(() -> rows(campaigns(again), R.id.titel).size() == 2);
        assertEquals("进店消费满50元扫码领红包", rows(campaigns(again), R.id.titel).get(0));
    }

    @Test
    public void campaignRulesRefuseTooFewVisitorsTooSmallAmountsAndAShortBalance() {
        signIn("13800000001");
        RedRuleActivity rule = start(RedRuleActivity.class, null);
        until(() -> ((EditText) rule.findViewById(R.id.ddrsEdt)).getHint().toString().endsWith("≥10"));
        type(rule, R.id.gzEdt, "到店领红包");
        // Five visitors is refused twice, with one toast from preview and another from the toolbar
        // save.
        type(rule, R.id.ddrsEdt, "5");
        type(rule, R.id.rjEdt, "2");
        rule.findViewById(R.id.ylTv).performClick();
        toast("预计到店人数大于10人");
        menu(rule, R.id.redRuleButton);
        toast("预计到店人数不能少于10人");
        type(rule, R.id.ddrsEdt, "20");
        // An amount of 0.5 is refused as below 1 yuan.
        type(rule, R.id.rjEdt, "0.5");
        rule.findViewById(R.id.ylTv).performClick();
        toast("输入人均红包大于1元");

        // 1000 visitors at 5 each pass the form checks, but submitting from the preview is refused
        // for a short balance.
        type(rule, R.id.ddrsEdt, "1000");
        type(rule, R.id.rjEdt, "5");
        rule.findViewById(R.id.ylTv).performClick();
        Activity preview = next(rule);
        preview.findViewById(R.id.submitButton).performClick();
        toast("您的余额不足,请先充值");
    }

    @Test
    public void merchantSeesReceiversAndTakesTheCampaignOff() {
        signIn("13800000001");
        DrainageEnvelopesActivity mine = start(DrainageEnvelopesActivity.class, null);
        // The one campaign opens its receivers, showing the red amount and the spending of each
        // receiver.
        until(() -> campaigns(mine).getChildCount() == 1);
        campaigns(mine).getChildAt(0).findViewById(R.id.red_lin).performClick();
        Activity campaign = next(mine);
        RecyclerView receivers = find(campaign.findViewById(R.id.seeRedRv), RecyclerView.class);
        until(() -> rows(receivers, R.id.title).equals(Arrays.asList("张小明")));
        assertEquals("2.00元", rows(receivers, R.id.yhTv).get(0));
        assertEquals("68.00元", rows(receivers, R.id.xfTv).get(0));

        // Taking it off needs the confirm dialog; the button text changes once the server answers.
        campaign.findViewById(R.id.stautBtn).performClick();
        confirm();
        until(() -> "已下架".equals(text(campaign, R.id.stautBtn)));
        // back on the list, it is pulled down until it shows the change
        until(() -> {
            // Each poll pulls the list down again so it reloads until the row's status shows the
            // change.
            mine.onPullDownToRefresh(null);
            return rows(campaigns(mine), R.id.stautTv).equals(Arrays.asList("已下架"));
        });
    }

    @Test
    public void customerScansARedCodeOnce() throws Exception {
        signIn("13800000001");
        ConsumptionAmountActivity spend = start(ConsumptionAmountActivity.class, null);
        // An amount of 68 leads to the screen showing the red code. Its bitmap is saved as a PNG
        // and exb.camera is set to that file's path for the scanner.
        type(spend, R.id.rmbEdt, "68");
        spend.findViewById(R.id.btn_sure).performClick();
        until(() -> shadowOf(spend).peekNextStartedActivity() != null);
        Activity code = next(spend);
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qrIv)).getDrawable()).getBitmap();
        File picture = File.createTempFile("redcode", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("exb.camera", picture.getPath());

        // the customer signs in on the same device: the new session replaces the merchant's
        Global.currentAccountModel = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Fragment tab = merchantsTab("13900000001");
        tab.getView().findViewById(R.id.zxing).performClick();
        Activity scanner = next(tab.getActivity());
        // The scanner's result is handed back to the tab's activity, which then starts the result
        // screen with the amount won and the merchant's name.
        answer(tab.getActivity(), scanner);
        Activity won = next(tab.getActivity());
        until(() -> text(won, R.id.amoutTv).equals("¥ 2.00"));
        assertEquals("味道小馆", text(won, R.id.nickTv));

        // A second scan of the same code is answered as already taken, and the retry button there
        // rescans with the same outcome.
        tab.getView().findViewById(R.id.zxing).performClick();
        Activity scanner2 = next(tab.getActivity());
        answer(tab.getActivity(), scanner2);
        Activity late = next(tab.getActivity());
        until(() -> text(late, R.id.ticpTv).equals("手慢了哟,此红包已被人领取"));
        assertEquals(View.VISIBLE, late.findViewById(R.id.fillLin).getVisibility());
        late.findViewById(R.id.againBtn).performClick();
        Activity scanner3 = next(late);
        answer(late, scanner3);
        Activity rescanned = next(late);
        until(() -> text(rescanned, R.id.ticpTv).equals("手慢了哟,此红包已被人领取"));
    }

    @Test
    public void redCodeNeedsAnAmountAndALiveCampaign() {
        // An empty amount is refused. With an amount entered, this account is answered with a
        // dialog whose confirm leads to RedRuleActivity.
        signIn("13800000004");
        ConsumptionAmountActivity spend = start(ConsumptionAmountActivity.class, null);
        spend.findViewById(R.id.btn_sure).performClick();
        toast("请输入消费金额");
        type(spend, R.id.rmbEdt, "30");
        spend.findViewById(R.id.btn_sure).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        until(() -> shadowOf(spend).peekNextStartedActivity() != null);
        assertEquals(RedRuleActivity.class.getName(), shadowOf(spend).getNextStartedActivity().getComponent().getClassName());
    }
}
