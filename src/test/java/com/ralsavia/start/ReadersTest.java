package com.ralsavia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsavia.android.luganohockey.R;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.hpubreader.hpub.view.fragment.HpubPageGridFragment;
import com.ralsavia.paperlitcore.domain.PurchaseResult;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.PPPdfReaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioReaderActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.fragment.BaseSelectionFragment;
import com.ralsavia.reader.fragment.archive.ArchiveFragment;
import com.ralsavia.reader.model.AppConfig;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.view.folio.overlay.HyperlinkOverlayView;
import com.ralsavia.reader.view.folio.overlay.ImageOverlayView;
import com.ralsavia.reader.view.folio.overlay.VideoOverlayView;
import com.ralsavia.reader.view.twitter.TwitterDialog;
import com.ralsavia.stub.StoreReceipts;
import com.ralsavia.stub.StubBackend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The readers (J10, J23-J28), each reached from home as a user taps it, on the stub's content. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadersTest {
    /** The bodies the app posts to the stub, seen by a front that hands every call on to it. */
    private static final List<String> posted = Collections.synchronizedList(new ArrayList<String>());
    private AppStart start;
    /** The page of the last interstitial ad the user closed. */
    private String adPage;
    private static String stub;
    /** The stub's data, copied, so that a test can republish an issue in it (three folders deep, as the stub finds the app's assets). */
    private static final File DATA = new File("target/stub/data");

    @BeforeClass
    public static void backend() throws Exception {
        new FileHelper(null).copyRecursive(new File("stubs/backend/data"), DATA);
        // February's folio gets a third stack, a copy of its second: more stacks than the pager keeps
        File folio = new File(DATA, "content/folio1");
        new FileHelper(null).copyRecursive(new File(folio, "folio/stack2"), new File(folio, "folio/stack3"));
        replace(new File(folio, "folio/stack3/Folio.xml"), "stack2", "stack3");
        replace(new File(folio, "Folio.xml"), "<contentStack id=\"stack2\" subfolio=\"stack2\"/>",
                "<contentStack id=\"stack2\" subfolio=\"stack2\"/><contentStack id=\"stack3\" subfolio=\"stack3\"/>");
        stub = "http://127.0.0.1:" + StubBackend.start(0, DATA);
        AppStart.twitterAt(stub);
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                HttpURLConnection c = (HttpURLConnection) new URL(stub + exchange.getRequestURI()).openConnection();
                c.setRequestMethod(exchange.getRequestMethod());
                for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                    for (String v : header.getValue()) {
                        c.addRequestProperty(header.getKey(), v);
                    }
                }
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (body.length > 0) {
                    posted.add(exchange.getRequestURI().getPath() + " " + new String(body, StandardCharsets.UTF_8));
                    c.setDoOutput(true);
                    c.getOutputStream().write(body);
                }
                int code = c.getResponseCode();
                InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                byte[] answer = in == null ? new byte[0] : in.readAllBytes();
                for (Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet()) {
                    String k = header.getKey();
                    if (k != null && !k.equalsIgnoreCase("Transfer-Encoding") && !k.equalsIgnoreCase("Content-Length")) {
                        for (String v : header.getValue()) {
                            exchange.getResponseHeaders().add(k, v);
                        }
                    }
                }
                exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        front.setExecutor(Executors.newCachedThreadPool());
        front.start();
        System.setProperty("backendUrl", "http://127.0.0.1:" + front.getAddress().getPort());
    }

    private static void replace(File file, String text, String by) throws IOException {
        Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace(text, by).getBytes(StandardCharsets.UTF_8));
    }

    private Activity home() throws Exception {
        start = new AppStart();
        // the previewer signs in once; later starts in this run go straight home
        Activity shown = start.launch(null, 2000);
        if (shown instanceof SPSignInActivity) {
            if (shown.findViewById(R.id.login_layout_edittext_email) != null) {
                start.signIn(2000);
            }
            return start.pickFirstApp(3000);
        }
        return start.settle(1000);
    }

    /**
     * Taps the view with the id in the home's list element titled so; returns what shows then, once
     * the user has closed the stub's interstitial ad that a reader shows as its issue downloads.
     */
    private Activity tap(final Activity home, final String title, int id, long settle) throws Exception {
        // as a user waits for the row while the list still loads
        until(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return HomeTest.byText(home.getWindow().getDecorView(), title) != null;
            }
        });
        View view = HomeTest.byText(home.getWindow().getDecorView(), title);
        assertNotNull(title + " not in " + AppStart.texts(home) + " of " + start.current(), view);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        return shown(settle);
    }

    /** Runs the app after a tap; returns what shows then, once the user has closed the stub's interstitial ad. */
    private Activity shown(long settle) throws Exception {
        Activity shown = start.settle(settle);
        if (shown instanceof PPInterstitialAdActivity) {
            adPage = shadowOf(find(shown.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
            find(shown.getWindow().getDecorView(), ImageButton.class).performClick();
            shown = start.settle(settle);
        }
        return shown;
    }

    /** Runs the app until the condition holds (a download ends in the background), at most 20 s of its clock. */
    private void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            start.settle(500);
        }
    }

    private static MenuItem item(Activity a, String title) {
        Menu menu = shadowOf(a).getOptionsMenu() != null ? shadowOf(a).getOptionsMenu()
                : ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void j10_eachEditionOpensTheReaderOfItsFormat() throws Exception {
        Activity home = home();
        Activity folio = tap(home, "February 2024", R.id.issue_list_element_preview, 3000);
        assertEquals(PPFolioReaderActivity.class, folio.getClass());
        folio.finish();
        Activity hpub = tap(start.settle(500), "March 2024", R.id.issue_list_element_preview, 3000);
        assertEquals(HpubReaderActivity.class, hpub.getClass());
        hpub.finish();
        Activity pdf = tap(start.settle(500), "Junior 1", R.id.issue_list_action_button, 3000);
        assertEquals(PPPdfReaderActivity.class, pdf.getClass());
        // read on to page 3 and leave: the link to the last page read (-1) opens the issue there
        pdf.findViewById(R.id.ui_page_flip_button_next).performClick();
        pdf.findViewById(R.id.ui_page_flip_button_next).performClick();
        pdf.finish();
        start.settle(500).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://READ/luganojunior/junior-1/-1")));
        // the previewer's start takes the link: its app list first, then the link's reader
        start.settle(2000);
        start.pickFirstApp(1000);
        until(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return start.current() instanceof PPInterstitialAdActivity || start.current() instanceof PPPdfReaderActivity;
            }
        });
        Activity again = start.current();
        if (again instanceof PPInterstitialAdActivity) {
            find(again.getWindow().getDecorView(), ImageButton.class).performClick();
            again = start.settle(3000);
        }
        assertEquals(3, ((PPPdfReaderActivity) again).getCurrentPageNumber());
    }

    @Test
    public void j23_pdfReaderFlipsPagesAndFindsThemByContentsBookmarkAndSearch() throws Exception {
        PPPdfReaderActivity reader = (PPPdfReaderActivity) tap(home(), "Junior 1", R.id.issue_list_action_button, 5000);
        // J38: the stub's interstitial showed as the issue downloaded; its banner sits under the pages
        assertTrue(adPage, adPage.endsWith("/content/ads/interstitial.html"));
        WebView banner = find(reader.getWindow().getDecorView(), WebView.class);
        assertTrue(banner.isShown() && shadowOf(banner).getLastLoadedUrl().contains("/content/ads/banner.html?width=320&height=50"));
        assertEquals(1, reader.getCurrentPageNumber());
        assertEquals(3, reader.getPageCount());
        reader.findViewById(R.id.ui_page_flip_button_next).performClick();
        assertEquals(2, reader.getCurrentPageNumber());

        reader.onOptionsItemSelected(item(reader, "Contents"));
        start.settle(1000);
        ListView toc = reader.findViewById(R.id.reader_toc);
        assertEquals(3, toc.getAdapter().getCount());
        toc.performItemClick(toc.getAdapter().getView(2, null, toc), 2, 2);
        start.settle(1000);
        assertEquals(3, reader.getCurrentPageNumber());

        reader.onOptionsItemSelected(item(reader, "Bookmarks"));
        start.settle(1000);
        reader.findViewById(R.id.add_to_bookmarks_button).performClick();
        start.settle(1000);
        assertEquals(1, ((ListView) reader.findViewById(R.id.reader_bookmarks)).getAdapter().getCount());

        reader.onOptionsItemSelected(item(reader, "Search"));
        start.settle(1000);
        View panel = reader.findViewById(R.id.search_fragment);
        assertTrue(panel.isShown());
        assertEquals(1, search(reader, "Hockey"));
        ListView results = reader.findViewById(R.id.search_list);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        start.settle(1000);
        assertEquals(1, reader.getCurrentPageNumber());
        reader.onOptionsItemSelected(item(reader, "Search"));
        start.settle(1000);
        assertEquals(2, search(reader, "Page"));
        assertEquals(0, search(reader, "zebra"));
        // Search again hides the panel
        reader.onOptionsItemSelected(item(reader, "Search"));
        start.settle(1000);
        assertFalse(panel.isShown());

        String info = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getDir("Reader", 0),
                "infoReader.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(info, info.contains("\"READER_INTENT_ISSUE_ID\":\"junior-1\""));
    }

    private int search(Activity reader, String word) throws Exception {
        TextView field = reader.findViewById(R.id.search_edit_text);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        start.settle(3000);
        ListView results = reader.findViewById(R.id.search_list);
        return results.getAdapter().getCount() - results.getFooterViewsCount();
    }

    @Test
    public void j23_pdfReaderEditToolsCopyHighlightAndNoteThePage() throws Exception {
        PPPdfReaderActivity reader = (PPPdfReaderActivity) tap(home(), "Junior 1", R.id.issue_list_action_button, 5000);
        // the selection over the page's title, copied
        drag(edit(reader, R.id.iv_selection_tool, R.id.selection_fragment), 20, 150, 700, 400);
        HomeTest.byText(AppStart.dialog().getWindow().getDecorView(), "Copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Lugano Hockey 1/3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        drag(edit(reader, R.id.iv_highlight_tool, R.id.highlight_fragment), 20, 150, 700, 400);
        assertEquals(1, ReaderApplication.getInstance().getDownloadStore().load("luganojunior", "junior-1").getRects(0).size());
        // a note at a tap of the note tool
        drag(edit(reader, R.id.iv_add_note_tool, R.id.note_fragment), 300, 700, 300, 700);
        ((TextView) AppStart.dialog().findViewById(R.id.et_dialog_enter_note)).setText("Great goal");
        ((AlertDialog) AppStart.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Great goal", ReaderApplication.getInstance().getFolioState().load("luganojunior", "junior-1").getNotes(0).get(0).getText());

        // the remove tool: a drag over the highlight, a tap on the note and its Remove
        drag(edit(reader, R.id.iv_remove_hl_tool, R.id.highlight_fragment), 20, 150, 700, 400);
        drag(edit(reader, R.id.iv_remove_hl_tool, R.id.highlight_fragment), 300, 700, 300, 700);
        HomeTest.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Remove").performClick();
        assertTrue(ReaderApplication.getInstance().getDownloadStore().load("luganojunior", "junior-1").getRects(0).isEmpty());
        assertTrue(ReaderApplication.getInstance().getFolioState().load("luganojunior", "junior-1").getNotes(0).isEmpty());
    }

    /** The reader's Edit, again while a tool's panel is open (that closes it), then a tool of its popup; the tool's panel. */
    private View edit(Activity reader, int tool, int panel) throws Exception {
        PopupWindow popup = null;
        for (int i = 0; i < 2 && (popup == null || !popup.isShowing()); i++) {
            reader.onOptionsItemSelected(item(reader, "Edit"));
            start.settle(300);
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        popup.getContentView().findViewById(tool).performClick();
        start.settle(300);
        return find(reader.findViewById(panel), BaseSelectionFragment.SelectionView.class);
    }

    private void drag(View on, int fromX, int fromY, int toX, int toY) throws Exception {
        long t = SystemClock.uptimeMillis();
        on.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        start.settle(1000);
    }

    @Test
    public void j24_folioReaderShowsStacksWithOverlaysAndFollowsANavtoLink() throws Exception {
        Activity folio = tap(home(), "February 2024", R.id.issue_list_element_preview, 6000);
        ViewPager stacks = folio.findViewById(R.id.folio_pager);
        assertEquals(2, stacks.getAdapter().getCount());
        assertEquals(0, stacks.getCurrentItem());
        assertNotNull(find(stacks.getChildAt(0), ImageOverlayView.class));

        find(stacks.getChildAt(0), HyperlinkOverlayView.class).onSingleTapConfirmed(null);
        start.settle(1000);
        assertEquals(1, stacks.getCurrentItem());
        // the preview's readable pages are [1]: the stack past them brings the paywall; closed, the
        // reader is back on stack 1, and a swipe brings the paywall again
        assertTrue(AppStart.texts(AppStart.dialog().getWindow().getDecorView()).contains("Subscribe to Lugano Hockey"));
        AppStart.dialog().onBackPressed();
        start.settle(500);
        assertEquals(0, stacks.getCurrentItem());
        drag(stacks, 700, 400, 20, 400);
        assertTrue(AppStart.texts(AppStart.dialog().getWindow().getDecorView()).contains("Subscribe to Lugano Hockey"));
        // Contents: its first row starts below the toolbar
        AppStart.dialog().onBackPressed();
        folio.onOptionsItemSelected(item(folio, "Contents"));
        start.settle(1000);
        int[] toolbar = new int[2];
        int[] row = new int[2];
        folio.findViewById(R.id.toolbar).getLocationOnScreen(toolbar);
        find(folio.findViewById(R.id.toc_fragment), ListView.class).getChildAt(0).getLocationOnScreen(row);
        int bottom = toolbar[1] + folio.findViewById(R.id.toolbar).getHeight();
        assertTrue(row[1] + " < " + bottom, row[1] >= bottom);

        // bought (J14's coupon) and opened on stack 3 by a link, then slid back to stack 1, whose
        // page the pager made again after the others: a slide begun there and let go leaves it with
        // its overlays, and its link still leads to stack 2
        folio.finish();
        RunningAppTest.link(start, "REDEEMCOUPON/WELCOME2024");
        RunningAppTest.link(start, "READ/luganohockey/2024-02/3");
        until(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return start.current() instanceof PPInterstitialAdActivity || start.current() instanceof PPFolioReaderActivity;
            }
        });
        stacks = shown(1000).findViewById(R.id.folio_pager);
        slide(stacks, 20, 700);
        slide(stacks, 20, 700);
        slide(stacks, 360, 216);
        assertEquals(0, stacks.getCurrentItem());
        View stack1 = null;
        for (int i = 0; i < stacks.getChildCount(); i++) {
            if (stacks.getChildAt(i).getLeft() == stacks.getScrollX()) {
                stack1 = stacks.getChildAt(i);
            }
        }
        assertNotNull(find(stack1, ImageOverlayView.class));
        find(stack1, HyperlinkOverlayView.class).onSingleTapConfirmed(null);
        start.settle(1000);
        assertEquals(1, stacks.getCurrentItem());
        // the coupon's transaction goes with this test
        StubBackend.stop();
        StubBackend.start(Integer.parseInt(stub.substring(stub.lastIndexOf(':') + 1)), DATA);
    }

    /** J24 offline: a folio opened with the network down shows no ad; once it is up, the next stack brings one. */
    @Test
    public void j24_folioOpenedOfflineShowsAnAdOnceOnline() throws Exception {
        tap(home(), "February 2024", R.id.issue_list_element_preview, 6000).finish();
        Activity home = start.settle(1000);
        RunningAppTest.network(home, NetworkInfo.State.DISCONNECTED);
        adPage = null;
        Activity folio = tap(home, "February 2024", R.id.issue_list_element_preview, 6000);
        assertNull(adPage);
        RunningAppTest.network(folio, NetworkInfo.State.CONNECTED);
        find(((ViewPager) folio.findViewById(R.id.folio_pager)).getChildAt(0), HyperlinkOverlayView.class).onSingleTapConfirmed(null);
        assertTrue(start.settle(1000) instanceof PPInterstitialAdActivity);
    }

    /** A folio reader that starts loading another issue shows that issue's cover in its download panel, not the one before. */
    @Test
    public void j24_folioLoadingAnotherIssueShowsItsCover() throws Exception {
        PPFolioReaderActivity folio = (PPFolioReaderActivity) tap(home(), "February 2024", R.id.issue_list_element_preview, 6000);
        ImageView cover = folio.findViewById(R.id.folio_progress_panel_issue_cover);
        Object february = cover.getDrawable();
        folio.getSidePanel().setIssue("luganohockey", "2024-03");
        start.settle(1000);
        assertNotSame(february, cover.getDrawable());
    }

    /** A finger's slow slide over the pager, held still at its end, then the display's frames until the pager rests. */
    private void slide(ViewPager pager, int fromX, int toX) throws Exception {
        View root = pager.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        for (int i = 1; i <= 90; i++) {
            // a frame: 16 ms of the looper, then the pager drawn (its smooth scroll runs in computeScroll)
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
            if (i <= 30) {
                int action = i < 30 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
                pager.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, fromX + (toX - fromX) * Math.min(i, 20) / 20, 400, 0));
            }
        }
        start.settle(1000);
    }

    @Test
    public void j25_videoOverlayPlaysFullscreenAndHandsItsProgressBack() throws Exception {
        // the host's media player stands in for a decoder: the clip lasts 20 s
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(20000, 0);
            }
        });
        Activity folio = tap(home(), "February 2024", R.id.issue_list_element_preview, 6000);
        ViewPager stacks = folio.findViewById(R.id.folio_pager);
        find(stacks.getChildAt(0), VideoOverlayView.class).onSingleTapConfirmed(null);
        Activity player = start.settle(1500);
        assertEquals(PPFolioVideoPlayerActivity.class, player.getClass());
        assertTrue(String.valueOf(player.getIntent().getData()), player.getIntent().getData().getPath().endsWith("/clip.mp4"));

        player.onBackPressed();
        start.settle(1000);
        assertEquals(42, shadowOf(player).getResultCode());
        assertTrue(shadowOf(player).getResultIntent().hasExtra("progress"));
        assertEquals(folio, start.current());
    }

    @Test
    public void j26_hpubReaderShowsTheBookAndMailtoGivesAnEmail() throws Exception {
        Activity hpub = tap(home(), "March 2024", R.id.issue_list_element_preview, 6000);
        WebView page = find(hpub.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/page1.html"));
        // page history: page 1's link to page 2, then page 2's Back to the last view
        ViewPager pages = find(hpub.getWindow().getDecorView(), ViewPager.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, shadowOf(page).getLastLoadedUrl().replace("page1", "page2"));
        assertEquals(1, pages.getCurrentItem());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "goto://FolioNavigation/lastview");
        assertEquals(0, pages.getCurrentItem());

        // J40: Share offers facebook, twitter and email; the email carries the stub's short URL of the issue's page
        hpub.onOptionsItemSelected(item(hpub, "Share"));
        assertEquals(Arrays.asList("Facebook", "Twitter", "Email"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent email = null;
        for (int i = 0; i < 50 && email == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        String shortLink = Uri.parse(email.getData().toString().replace("mailto:", "mailto://x")).getQueryParameter("body");
        HttpURLConnection shortUrl = (HttpURLConnection) new URL(shortLink).openConnection();
        shortUrl.setInstanceFollowRedirects(false);
        assertTrue(shortUrl.getHeaderField("Location"), shortUrl.getHeaderField("Location").endsWith("/content/hpub1/toc.json"));
        // twitter, not signed in: the stub's sign-in page opens in the app's web window; its link back
        // to the app closes the window, and the tweet dialog then posts the short URL
        hpub.onOptionsItemSelected(item(hpub, "Share"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity window = start.settle(2000);
        WebView auth = find(window.getWindow().getDecorView(), WebView.class);
        String html = new String(new URL(shadowOf(auth).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(shadowOf(auth).getWebViewClient().shouldOverrideUrlLoading(auth, html.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1")));
        start.settle(2000);
        assertTrue(window.isFinishing());
        ((TwitterDialog) ShadowDialog.getLatestDialog()).sendButton.performClick();
        start.settle(1000);
        assertTrue(StubBackend.posted(), StubBackend.posted().contains("\"text\":\"Good read: " + shortLink + "\""));

        hpub.onOptionsItemSelected(item(hpub, "View"));
        start.settle(1000);
        boolean grid = false;
        for (Fragment f : ((HpubReaderActivity) hpub).getSupportFragmentManager().getFragments()) {
            grid |= f instanceof HpubPageGridFragment && f.isVisible();
        }
        assertTrue(grid);

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:editor@example.com?subject=Report");
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void j27_aDownloadedIssueIsArchivedAndDeletedFromTheArchiveTab() throws Exception {
        Activity home = home();
        final List<String> deleted = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (Object issue : intent.getParcelableArrayListExtra("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST")) {
                    deleted.add(((PPIssue) issue).getIssueId());
                }
            }
        }, new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
        // the main publication's free PDF, January 2024, downloaded from its row in Issues
        ((RecyclerView) home.findViewById(R.id.fragment_issue_list_view)).scrollToPosition(2);
        start.settle(500);
        Activity reader = tap(home, "January 2024", R.id.issue_list_action_button, 5000);
        until(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ReaderApplication.getInstance().getIssueService().isIssueDownloading("luganohockey", "2024-01", false);
            }
        });
        assertTrue(ReaderApplication.getInstance().getIssueService().isIssueDownloading("luganohockey", "2024-01", false));
        // the reader's update check read the issue's content XML from the stub
        assertTrue(CacheManager.getInstance().getCachedFile(AppConfig.getInstance().buildIssueUrl("luganohockey", "2024-01", false)).exists());

        // republished: opened again, January offers its update; the user's Yes downloads it, reported once, and the reader shows it
        reader.finish();
        start.settle(500);
        posted.clear();
        Path xml = new File(DATA, "content/pdf1/issue.xml").toPath();
        String shipped = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8);
        Files.write(xml, shipped.replace("version=\"1\"", "version=\"2\"").getBytes(StandardCharsets.UTF_8));
        try {
            reader = tap(home, "January 2024", R.id.issue_list_action_button, 5000);
            HomeTest.byText(AppStart.dialog().getWindow().getDecorView(), "Yes").performClick();
            assertSame(reader, shown(5000));
            // the reload clears the issue until its asynchronous load ends
            final PPPdfReaderActivity updated = (PPPdfReaderActivity) reader;
            until(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return updated.getIssue() != null;
                }
            });
        } finally {
            Files.write(xml, shipped.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("2", ((PPPdfReaderActivity) reader).getIssue().getVersion());
        assertEquals(posted.toString(), 1, posted.toString().split("/reports ", -1).length - 1);

        // back on home, resumed: its table of contents still says it is free, the archive tab lists it
        reader.finish();
        start.settle(500);
        tap(home, "January 2024", R.id.issue_list_element_toc_button, 2000);
        assertTrue(AppStart.texts(AppStart.dialog().getWindow().getDecorView()).contains("FREE"));
        AppStart.dialog().dismiss();
        // the Archive tab lists January; its row opens it in full up to its last page
        HomeTest.byText(home.getWindow().getDecorView(), "Archive").performClick();
        start.settle(1500);
        View archive = archive(((FragmentActivity) home).getSupportFragmentManager()).getView();
        RecyclerView rows = find(archive, RecyclerView.class);
        HomeTest.byText(rows, "January 2024").performClick();
        lastPage((PPPdfReaderActivity) shown(3000)).finish();
        start.settle(500);
        // back on the Archive tab, it hands its first row, January, to the details pane; on Issues, the pane's Read opens it in full
        HomeTest.byText(home.getWindow().getDecorView(), "Issues").performClick();
        start.settle(1500);
        home.findViewById(R.id.fragment_issue_details_issue_action_button).performClick();
        lastPage((PPPdfReaderActivity) shown(3000)).finish();
        start.settle(500);
        // Junior 1, downloaded too, is archived under its own name
        tap(home, "Junior 1", R.id.issue_list_action_button, 5000).finish();
        until(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ReaderApplication.getInstance().getIssueService().isIssueDownloading("luganojunior", "junior-1", false);
            }
        });
        start.settle(500);
        HomeTest.byText(home.getWindow().getDecorView(), "Archive").performClick();
        start.settle(1500);
        archive = archive(((FragmentActivity) home).getSupportFragmentManager()).getView();
        rows = find(archive, RecyclerView.class);
        assertEquals(AppStart.texts(archive).toString(), 2, rows.getAdapter().getItemCount());
        assertNotNull(HomeTest.byText(rows, "Junior 1"));
        // the next row, January's, scrolled to, is deleted with the panel's Edit
        rows.scrollToPosition(1);
        start.settle(500);
        archive.findViewById(R.id.btn_archivepanel_modify).performClick();
        HomeTest.byText(rows, "January 2024").performClick();
        archive.findViewById(R.id.ib_archivepanel_delete).performClick();
        until(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !deleted.isEmpty();
            }
        });
        start.settle(500);
        assertEquals(Collections.singletonList("2024-01"), deleted);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(ReaderApplication.getInstance().getIssueService().isIssueDownloading("luganohockey", "2024-01", false));
    }

    /** January, opened in full (not as its preview), reaches its last page, 3, with the next button. */
    private static PPPdfReaderActivity lastPage(PPPdfReaderActivity january) {
        assertEquals("2024-01", january.getIssue().getIssueId());
        assertFalse(january.isIssuePreview());
        for (int i = 0; i < 2 && january.getCurrentPageNumber() < 3; i++) {
            january.findViewById(R.id.ui_page_flip_button_next).performClick();
        }
        assertEquals(3, january.getCurrentPageNumber());
        return january;
    }

    private static ArchiveFragment archive(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            ArchiveFragment found = f instanceof ArchiveFragment ? (ArchiveFragment) f : archive(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** J28: a download is reported with the signed-in reader's last purchase, paid at a store this test makes pay. */
    @Test
    public void j28_aDownloadIsReportedToTheBackend() throws Exception {
        posted.clear();
        StoreReceipts.Check unpaid = StoreReceipts.check;
        StoreReceipts.check = new StoreReceipts.Check() {
            @Override
            public boolean paid(String purchaseData, String signature) {
                return true;
            }
        };
        try {
            start = new AppStart();
            start.playStoreService = StoreTest.PayingPlayStore.class;
            Activity home = HomeTest.home(start);
            // two links while the app runs: the launcher takes each, the previewer's app list first, then the one home
            for (int i = 0; i < 2; i++) {
                RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://opennewsstand"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                start.settle(1000);
                assertSame(home, start.pickFirstApp(3000));
            }
            // March 2024 bought at its paywall; the issue then opens, and the user comes back home
            HomeTest.byText(home.getWindow().getDecorView(), "March 2024").performClick();
            start.settle(2500);
            home.findViewById(R.id.fragment_issue_details_issue_price_button).performClick();
            start.settle(2500);
            AppStart.dialog().findViewById(R.id.fragment_issue_paywall_action_button).performClick();
            start.settle(2500);
            shadowOf(home).callOnActivityResult(shadowOf(home).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, new Intent()
                    .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "signed")
                    .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"issue_2024_03\",\"orderId\":\"GPA.3\",\"purchaseToken\":\"t3\"}"));
            start.settle(3000);
            for (int i = 0; i < 3 && start.current() != home; i++) {
                start.current().finish();
                start.settle(1000);
            }
            // the reader signs in
            HomeTest.decor(home).findViewWithTag("ralsavia://openaccount").performClick();
            start.settle(2000);
            View form = AppStart.dialog().getWindow().getDecorView();
            ((EditText) form.findViewById(R.id.custom_login).findViewWithTag("email")).setText("reader@example.com");
            ((EditText) form.findViewById(R.id.custom_login).findViewWithTag("password")).setText("reader-pass");
            form.findViewById(R.id.login_sign_in_button).performClick();
            start.settle(2000);
            Activity reader = tap(home, "Junior 1", R.id.issue_list_action_button, 5000);
            until(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return posted.toString().contains("/reports ");
                }
            });
            // read on to the last page, its part downloaded too: the one download is reported once, by the one home
            reader.findViewById(R.id.ui_page_flip_button_next).performClick();
            reader.findViewById(R.id.ui_page_flip_button_next).performClick();
            start.settle(1000);
            String report = null;
            int reports = 0;
            for (String p : new ArrayList<>(posted)) {
                if (p.startsWith("/api/projects/luganohockey/reports ") && p.contains("junior-1")) {
                    report = p;
                    reports++;
                }
            }
            assertNotNull(posted.toString(), report);
            assertEquals(posted.toString(), 1, reports);
            assertTrue(report, report.contains("\"publicationId\":\"luganojunior\"") && report.contains("\"issueId\":\"junior-1\"")
                    && report.contains("\"deviceId\"") && report.contains("\"userEmail\":\"t-1\"") && report.contains("\"username\":\"issue_2024_03\""));
        } finally {
            // what was bought and signed in goes with this test
            StoreReceipts.check = unpaid;
            PurchaseResult.getInstance(RuntimeEnvironment.getApplication()).clear();
            StubBackend.stop();
            StubBackend.start(Integer.parseInt(stub.substring(stub.lastIndexOf(':') + 1)), DATA);
        }
    }
}
