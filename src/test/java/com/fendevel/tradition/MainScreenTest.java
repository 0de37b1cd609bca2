/*
 * Tests QTMainActivity's list against the content server: the banner row at position 0 with album
 * rows after it, the next page that loads on scrolling, the loading view's failure text and tap to
 * retry, the banner pager's timed turn and its web page, and the page start and end reports. The
 * reports are read from the StatService log tag. startMain keeps the list in a field so that the
 * waits and the lookups can reach it.
 */
package com.fendevel.tradition;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fendevel.tradition.activity.QTAlbumSongsActivity;
import com.fendevel.tradition.activity.QTMainActivity;
import com.fendevel.tradition.activity.QTWebViewActivity;
import com.fendevel.tradition.entity.QTAlbum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppHost {

    private RecyclerView list;

    private QTMainActivity startMain() {
        QTMainActivity main = Robolectric.buildActivity(QTMainActivity.class).setup().get();
        list = (RecyclerView) main.findViewById(R.id.template_recycler_view);
        return main;
    }

    @Test
    public void albumsLoadPageByPageBelowTheBanners() throws Exception {
        startMain();
        // Position 0 holds the banners, so the 11 items are the banner row plus ten albums, and
        // position 1 is album 1.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("成语故事", text(row, R.id.item_story_name));
        assertEquals("共25首", text(row, R.id.item_story_count));
        assertEquals("一个成语一个故事，讲给孩子听的成语来历。", text(row, R.id.item_story_introduce));
        ImageView image = (ImageView) row.findViewById(R.id.item_story_img);
        // the album's orange image from the server, at 72 px
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(36, 36) == 0xffff8f00);
        // The pixel at (36, 36), the middle of the 72 px image, must be the album's orange, which
        // tells the server's bitmap apart from any placeholder.
        assertEquals(72, image.getDrawable().getIntrinsicWidth());

        // A long fling reaches the end of the list, which loads the next page and brings the count
        // from 11 to 13.
        list.fling(0, 20000);
        waitFor(() -> list.getAdapter().getItemCount() == 13);

        list.scrollToPosition(1);
        idle();
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(QTAlbumSongsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((QTAlbum) opened.getParcelableExtra("intent_album")).getAlbumId());
    }

    @Test
    public void networkFailureShowsOnTheLoadingViewAndATapRetries() throws Exception {
        // Once the server is stopped, a socket bound on its port 8089 accepts connections but
        // never answers, so the screen stays on its loading text until the socket closes and the
        // request fails.
        server.stop();
        ServerSocket silent = new ServerSocket(8089);
        startMain();
        View loading = ((ViewGroup) list.getParent()).findViewById(R.id.template_loading_view);
        waitFor(() -> loading.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
        assertEquals("正在加载…", text(loading, R.id.loading_text));

        silent.close();
        waitFor(() -> text(loading, R.id.loading_text).equals("网络不给力，点击重试"));

        // The retry tap comes only after the server is back, so the reload can succeed.
        startServer();
        tap(loading.findViewById(R.id.template_loading_layout));
        // the banners may come back with a retry of their own
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() >= 10);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void bannersTurnEveryFiveSecondsAndOpenTheirPage() throws Exception {
        startMain();
        waitFor(() -> list.getLayoutManager().findViewByPosition(0) instanceof ViewGroup
                && list.getAdapter().getItemCount() == 11);
        ViewPager pager = (ViewPager) ((ViewGroup) list.getLayoutManager().findViewByPosition(0)).getChildAt(0);
        assertEquals(0, pager.getCurrentItem());
        // Tapping the first banner starts a web activity with its page in intent_url and logs a
        // banner event under StatService.
        pager.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        String url = opened.getStringExtra("intent_url");
        assertEquals("http://127.0.0.1:8089/files/banner1.html", url);
        assertTrue(logs().contains("onEvent banner 成语故事上新"));
        QTWebViewActivity web = Robolectric.buildActivity(QTWebViewActivity.class, opened).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview_web)).getLastLoadedUrl());

        // The pager moves one item every 5 s, so it shows item 1 after 5 s, and after 15 s in all
        // it has wrapped back to item 0.
        advance(5000);
        assertEquals(1, pager.getCurrentItem());
        advance(10000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void screensReportPageStartAndEnd() {
        // The reports must come as consecutive entries: page start, then resume, and on pause page
        // end before pause.
        ActivityController<QTMainActivity> main = Robolectric.buildActivity(QTMainActivity.class).setup();
        main.pause();
        List<String> logs = logs();
        int start = logs.indexOf("onPageStart QTMainActivity");
        assertTrue(start >= 0);
        assertEquals("onResume QTMainActivity", logs.get(start + 1));
        assertEquals("onPageEnd QTMainActivity", logs.get(start + 2));
        assertEquals("onPause QTMainActivity", logs.get(start + 3));
    }

    /**
     * Only the message text of each entry under the StatService tag, in logged order.
     */
    private static List<String> logs() {
        return ShadowLog.getLogsForTag("StatService").stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
