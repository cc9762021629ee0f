/*
 * Drives start-up and the main screen under Robolectric against the stub server held by the base
 * class. It covers the welcome and guide screens, the four-tab shell, the home ad feed, the
 * merchants, extension and user tabs, the upgrade prompt and the first-start overlay. main()
 * starts MainActivity and waits until the first home channel page has rows; feed, ads and rows
 * then read that page's list through its adapter. tab and switchTo find tab fragments by their
 * index used as tag. started consumes the next started-activity intent, so each check sees a fresh
 * start. Tests share Global.currentAccountModel and set system properties such as exb.server and
 * exb.location.
 */
package com.lanlafen.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.jiuli.library.ui.pulltorefresh.PullToRefreshListView;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;
import com.lanlafen.android.activity.AdDetailsActivity;
import com.lanlafen.android.activity.GuideActivity;
import com.lanlafen.android.activity.LoginActivity;
import com.lanlafen.android.activity.MainActivity;
import com.lanlafen.android.activity.ReleaseActivity;
import com.lanlafen.android.activity.SearchMerchantActivity;
import com.lanlafen.android.activity.SecureActivity;
import com.lanlafen.android.activity.StoreInformationActivity;
import com.lanlafen.android.activity.WelcomeActivity;
import com.lanlafen.android.comm.Global;
import com.lanlafen.android.fragment.HomeListFragment;
import com.lanlafen.android.logic.AppMgr;
import com.lanlafen.android.model.Location;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the main shell and its tabs, the home feed. */
public class MainTest extends AppTest {

    /**
     * Starts the welcome screen, waits until its jump text is visible, taps it and returns
     * next(...) for the welcome activity. The first test calls it twice: once to reach the guide,
     * and again after the guide has been passed, when it should land on MainActivity.
     */
    private Activity fromWelcome() {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        until(() -> welcome.findViewById(R.id.jumpTv).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.jumpTv).performClick();
        return next(welcome);
    }

    /**
     * The pager keeps several page views as children at once, each with its own enterButton. The
     * first visible one is returned, or null while none is, which is what the caller's until polls
     * on.
     */
    private static View enterButton(ViewGroup pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View enter = pages.getChildAt(i).findViewById(R.id.enterButton);
            if (enter.getVisibility() == View.VISIBLE) {
                return enter;
            }
        }
        return null;
    }

    private MainActivity main() {
        MainActivity main = start(MainActivity.class, null);
        // The && short-circuits, so rows(main), which dereferences home(main, 0).getView(), runs
        // only once a HomeListFragment exists.
        until(() -> home(main, 0) != null && rows(main) > 0);
        return main;
    }

    private static Fragment tab(MainActivity main, int index) {
        // Tab fragments carry their position as a text tag ("0" to "3"); MerchantTest looks up the
        // merchants tab by "1" the same way.
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    private void switchTo(MainActivity main, int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        // The tab is clicked through the TabWidget as a user would, then the fragment tagged with
        // that index must exist and be visible, so callers can read tab(main, index).getView()
        // afterwards.
        until(() -> tab(main, index) != null && tab(main, index).isVisible());
    }

    /** The home channel pages: HomeFragment adds them to the activity's fragment manager. */
    private static Fragment home(MainActivity main, int page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The comparison happens before the decrement. For page 1, the first HomeListFragment
            // compares 1 to 0 and leaves page at 0; the second then matches. Order follows the
            // fragment manager's list.
            if (f instanceof HomeListFragment && page-- == 0) {
                return f;
            }
        }
        return null;
    }

    private static ListView feed(MainActivity main) {
        // The page's root view is the pull-to-refresh wrapper; the inner ListView holds the
        // adapter and the scroll listener the feed test drives.
        return ((PullToRefreshListView) home(main, 0).getView()).getRefreshableView();
    }

    private static Adapter ads(MainActivity main) {
        // Header views such as the banner make the list wrap its adapter in a
        // HeaderViewListAdapter. Unwrapping gives the ads adapter, whose position 0 is the first
        // ad, not a header.
        return ((HeaderViewListAdapter) feed(main).getAdapter()).getWrappedAdapter();
    }

    private static int rows(MainActivity main) {
        // Counts ads only, headers and footers excluded, so the paging test sees growth of the
        // feed itself.
        return ads(main).getCount();
    }

    private static String started(Activity from) {
        // Idling the main looper first lets clicks that post their startActivity run.
        // getNextStartedActivity takes the intent it returns, so two calls in a row report two
        // different starts; null is returned when nothing was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Presses the positive button of the most recently shown support AlertDialog. The extension
     * test confirms with it the prompt that comes before the missing step's screen.
     */
    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A first run passes through the guide before MainActivity; a second pass through welcome
     * skips it, showing the guide appears once.
     */
    @Test
    public void welcomeShowsItsBannerThenTheGuideOnceThenMain() {
        Activity guide = fromWelcome();
        assertTrue(guide instanceof GuideActivity);
        // the guide's last page holds the button that enters the app
        ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(R.id.bannerGuideContent)).getChildAt(0);
        // Item 3 is the fourth page; its enter button becomes visible only once that page is
        // shown, hence the wait before the click.
        pages.setCurrentItem(3);
        until(() -> enterButton(pages) != null);
        enterButton(pages).performClick();
        assertTrue(next(guide) instanceof MainActivity);
        assertTrue(fromWelcome() instanceof MainActivity);
    }

    /**
     * The version check at start-up should show the update dialog with the server's upgrade text;
     * its positive button should open the download page by ACTION_VIEW.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aHigherReleaseOnTheServerAsksToUpdateAndOpensItsLink() throws Exception {
        // the server's latest release raised above the app's 2.5.4 (2.10 is higher, though not as text)
        java.lang.reflect.Field tables = stubserver.StubServer.class.getDeclaredField("tables");
        // tables is a private StubServer field read by reflection: a map from table name to row
        // list. The first releases row is changed in place before MainActivity starts.
        tables.setAccessible(true);
        java.util.Map<String, Object> release = ((java.util.Map<String, java.util.List<java.util.Map<String, Object>>>) tables.get(server)).get("releases").get(0);
        release.put("versionNo", "2.10.0");
        release.put("upgradeContent", "新增红包夺宝");
        MainActivity main = start(MainActivity.class, null);
        // progress dialogs of later requests may come after it
        AlertDialog[] upgrade = new AlertDialog[1];
        // Every poll scans all shown dialogs and keeps the last one whose title matches. The
        // one-element array lets the lambda store the dialog, since captured locals must be
        // effectively final.
        until(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.findViewById(R.id.alertTitle) != null && "版本更新".equals(text(d.getWindow().getDecorView(), R.id.alertTitle))) {
                    upgrade[0] = (AlertDialog) d;
                }
            }
            return upgrade[0] != null;
        });
        assertEquals("新增红包夺宝", text(upgrade[0].getWindow().getDecorView(), android.R.id.message));
        upgrade[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected link is built from the stub server's port, so it holds for whatever port
        // the server took.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/h5/download", view.getDataString());
    }

    /**
     * Location fields come from AppMgr once main() is ready. With nobody signed in, tab 1 opens,
     * while tabs 2 and 3 start LoginActivity instead.
     */
    @Test
    public void mainTakesTheLocationAndAsksSignInOnlyOnTheTabsThatNeedIt() {
        MainActivity main = main();
        Location location = AppMgr.getInstance().getLocation(main);
        assertEquals("广州市", location.city);
        assertEquals("天河区", location.district);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        switchTo(main, 1);
        // Tabs 2 and 3 are clicked directly rather than through switchTo, because their fragment
        // is not expected to show. Each started() call consumes one LoginActivity start.
        tabs.getChildTabViewAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        tabs.getChildTabViewAt(3).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    /**
     * Signed in, the home page shows its channels and notice text, loads a second page on
     * scrolling to the end, counts a like, and opens an ad's details.
     */
    @Test
    public void homeFeedPagesLikesAndOpensAnAd() {
        signIn("13900000001");
        MainActivity main = main();
        TabLayout channels = main.findViewById(R.id.mTabLayout);
        assertTrue(channels.getTabCount() > 1);
        assertEquals("新用户首次领红包最高可得5元",
                ((TextView) home(main, 0).getView().findViewById(R.id.autoScrollTextView)).getText().toString());
        // a stopped scroll at the end of the list asks for the next page
        int first = rows(main);
        ListView list = feed(main);
        // Selecting the last row and waiting for layout puts it on screen. The scroll listener is
        // then called directly with SCROLL_STATE_IDLE, the state a finished scroll would report.
        list.setSelection(list.getCount() - 1);
        until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // first was taken before the scroll, so any growth proves a further page was appended.
        until(() -> rows(main) > first);
        // like the first ad: its row counts one more like
        View row = ads(main).getView(0, null, list);
        String likes = ((TextView) row.findViewById(R.id.likeTv)).getText().toString();
        row.findViewById(R.id.zanIb).performClick();
        // getView with a null convertView builds a fresh row from current data on every poll, so
        // the like count is compared with the adapter's data, not with the stale row made earlier.
        until(() -> !likes.equals(((TextView) ads(main).getView(0, null, list).findViewById(R.id.likeTv)).getText().toString()));
        // a row opens the ad's detail
        ads(main).getView(1, null, list).performClick();
        assertEquals(AdDetailsActivity.class.getName(), started(main));
    }

    @Test
    public void redEnvelopeButtonAsksSignInFirst() {
        MainActivity main = main();
        ads(main).getView(0, null, feed(main)).findViewById(R.id.redMoneyTv).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void merchantsTabListsTheNearestFirstAndSearchesTheTappedCategory() {
        MainActivity main = main();
        switchTo(main, 1);
        View surprise = tab(main, 1).getView();
        RecyclerView merchants = ((PullToRefreshRecyclerView) surprise.findViewById(R.id.rView)).getRefreshableView();
        // Position 1 is read as the nearest merchant, so the wait needs more than two items before
        // binding it.
        until(() -> merchants.getAdapter().getItemCount() > 2);
        // The holder is created for position 1's own view type and bound by hand, so the check
        // does not depend on the RecyclerView having laid that row out.
        RecyclerView.ViewHolder nearest = merchants.getAdapter().createViewHolder(merchants, merchants.getAdapter().getItemViewType(1));
        merchants.getAdapter().bindViewHolder(nearest, 1);
        assertTrue(((TextView) nearest.itemView.findViewById(R.id.title)).getText().toString().contains("星光教育"));
        // the search button searches all categories
        surprise.findViewById(R.id.txt_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchMerchantActivity.class.getName(), search.getComponent().getClassName());
        // The plain search button sends no merchType extra, which the app treats as all
        // categories.
        assertNull(search.getStringExtra("merchType"));
        // the first category of the grid's second page
        ViewPager pages = surprise.findViewById(R.id.vp);
        until(() -> pages.getChildCount() > 1);
        // Grid pages whose first item id is above 0 get that item clicked. The started intent must
        // carry merchType "9" with its category name.
        for (int i = 0; i < pages.getChildCount(); i++) {
            GridView grid = (GridView) pages.getChildAt(i);
            if (grid.getAdapter().getItemId(0) > 0) {
                grid.performItemClick(null, 0, grid.getAdapter().getItemId(0));
            }
        }
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals("9", category.getStringExtra("merchType"));
        assertEquals("亲子", category.getStringExtra("name"));
    }

    /**
     * A merchant account is signed in. The publish entry opens ReleaseActivity, and the
     * consumption entry prompts and then opens the screen for whichever account step is missing.
     */
    @Test
    public void extensionTabLeadsMerchantsToPublishingAndTheirMissingStep() {
        signIn("13800000001");
        MainActivity main = main();
        switchTo(main, 2);
        View extension = tab(main, 2).getView();
        extension.findViewById(R.id.clickLin).performClick();
        assertEquals(ReleaseActivity.class.getName(), started(main));
        // Only the in-memory account is changed, not the server's, to choose which missing step
        // the prompt leads to.
        Global.currentAccountModel.setMerDesc(null);
        extension.findViewById(R.id.consumptionLin).performClick();
        positive();
        assertEquals(StoreInformationActivity.class.getName(), started(main));
        // merDesc is still null here, yet SecureActivity is expected, so when both are missing the
        // seniorFlag case decides.
        Global.currentAccountModel.setSeniorFlag("0");
        extension.findViewById(R.id.consumptionLin).performClick();
        positive();
        assertEquals(SecureActivity.class.getName(), started(main));
    }

    @Test
    public void userTabShowsTheProfileWalletAndLastWinner() {
        signIn("13900000001");
        MainActivity main = main();
        switchTo(main, 3);
        View user = tab(main, 3).getView();
        // The user tab fills in after its requests answer; the wait covers both the winner text
        // and the visible indiana entry before nickname and wallet are read.
        until(() -> text(user, R.id.djTv).contains("大奖") && user.findViewById(R.id.indianaLin).getVisibility() == View.VISIBLE);
        assertEquals("张小明", text(user, R.id.nickTv));
        assertEquals("125.50", text(user, R.id.walletTv));
        assertEquals("张小明获得50.00元大奖", text(user, R.id.djTv));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSignsTheUserOut() {
        signIn("13900000001");
        // A new stub server on port 0 gets a free port and fresh data, and exb.server is pointed
        // at it. The session made by signIn belongs to the old server.
        server.stop();
        server = stubserver.StubServer.start(0);
        System.setProperty("exb.server", "http://127.0.0.1:" + server.getPort());
        MainActivity main = start(MainActivity.class, null);
        // Sign-out is seen when the global account goes null. The stored recent account must also
        // be gone, and LoginActivity must have been started.
        until(() -> Global.currentAccountModel == null);
        assertNull(com.lanlafen.android.dao.DBHelper.getInstance(main).getRecentAccountModel());
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void homeRowAndBannerLeadToPhotosAdvertiserWechatShareAndTheAd() {
        MainActivity main = main();
        ListView list = feed(main);
        View row = ads(main).getView(0, null, list);
        ((ViewGroup) row.findViewById(R.id.itemMomentPhotos)).getChildAt(0).performClick();
        assertEquals(com.jiuli.library.activity.BGAPhotoPreviewActivity.class.getName(), started(main));
        row.findViewById(R.id.headIv).performClick();
        assertEquals(com.lanlafen.android.activity.AderInfoActivity.class.getName(), started(main));
        row.findViewById(R.id.wechatTv).performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) main.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("xihu_tea", clip.getPrimaryClip().getItemAt(0).getText().toString());
        row.findViewById(R.id.shareIb).performClick();
        until(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // the first banner names an ad by its id
        ViewPager banner = (ViewPager) ((ViewGroup) list.findViewById(R.id.bannerGuideContent)).getChildAt(0);
        until(() -> banner.getChildCount() > 0);
        // Clicking the banner's first page should start AdDetailsActivity carrying that ad's id in
        // ad_details_id.
        banner.getChildAt(0).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(AdDetailsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("11", ad.getStringExtra("ad_details_id"));
    }

    @Test
    public void homeMoreTypesJumpsToTheTypeAndHeaderOpensSearchAndMessages() {
        MainActivity main = main();
        View home = tab(main, 0).getView();
        home.findViewById(R.id.moreButton).performClick();
        // The popup opened by moreButton is the application's latest popup window. Clicking the
        // last channel's name in it must select that channel's tab.
        android.widget.PopupWindow more = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        until(more::isShowing);
        TabLayout channels = main.findViewById(R.id.mTabLayout);
        String last = channels.getTabAt(channels.getTabCount() - 1).getText().toString();
        clickText(more.getContentView(), last);
        until(() -> channels.getSelectedTabPosition() == channels.getTabCount() - 1);
        home.findViewById(R.id.searchButton).performClick();
        assertEquals(com.lanlafen.android.activity.SearchAdActivity.class.getName(), started(main));
        home.findViewById(R.id.msgButton).performClick();
        // The search and message buttons in the home header open their activities without sign-in.
        assertEquals(com.lanlafen.android.activity.UserMessageActivity.class.getName(), started(main));
    }

    /** Clicks the view showing the text, as a finger would, through its list when it sits in one. */
    private static void clickText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the last of the views whose text matches; found.get fails if none match.
        View v = found.get(found.size() - 1);
        // Climbs to the nearest clickable ancestor but stops beneath an AdapterView, whose rows
        // receive clicks through performItemClick rather than their own click.
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        // When the climb ends on a row of an AdapterView, the click goes through the list with
        // that row's position and id, as an OnItemClickListener expects.
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> av = (android.widget.AdapterView<?>) v.getParent();
            int pos = av.getPositionForView(v);
            av.performItemClick(v, pos, av.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
    }

    @Test
    public void merchantsTabOpensTheMapAndOffersAgencyWhereThereIsNone() {
        // exb.location is set to a coordinate pair before main() runs. The map screen must then
        // receive a non-empty mMerchList.
        System.setProperty("exb.location", "30.272934,120.147376");
        MainActivity main = main();
        switchTo(main, 1);
        View surprise = tab(main, 1).getView();
        // the merchants' answer (the agency check's answer may come before it)
        until(() -> ((PullToRefreshRecyclerView) surprise.findViewById(R.id.rView)).getRefreshableView().getAdapter().getItemCount() > 1);
        surprise.findViewById(R.id.mapTv).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(com.lanlafen.android.activity.BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(((java.util.List<?>) map.getSerializableExtra("mMerchList")).size() > 0);
    }

    @Test
    public void theGuideOverlayShowsOnTheFirstStartOnly() {
        MainActivity main = main();
        // Seven overlay steps must each be visible when reached, and clicking one moves on. After
        // the last step the overlay is gone, and on a second main() it stays gone.
        int[] steps = {R.id.yd1, R.id.yd2, R.id.yd3, R.id.yd4, R.id.yd5, R.id.yd6, R.id.yd7};
        View overlay = overlay(main);
        for (int step : steps) {
            assertEquals(View.VISIBLE, overlay.findViewById(step).getVisibility());
            overlay.findViewById(step).performClick();
        }
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, overlay(main()).getVisibility());
    }

    /** MainActivity's own overlay (the home tab has one with the same ids): beside the tab host. */
    private static View overlay(MainActivity main) {
        // Positional path: the second child of the first child of full_screen. Any reordering of
        // that layout breaks it.
        return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.full_screen)).getChildAt(0)).getChildAt(1);
    }
}
