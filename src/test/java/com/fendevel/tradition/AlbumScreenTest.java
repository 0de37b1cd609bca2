/*
 * Robolectric tests of the album songs screen, using AppHost's helpers to open albums, wait,
 * advance the clock, tap and read views. They cover the header filled from the album, songs paged
 * twenty at a time while scrolling, the description toggle, a server error shown in the head strip
 * that later hides, and playback through play-all, shuffle and row taps. Expected names, counts
 * and ids come from the data the requests return for albums 1, 2 and 99.
 */
package com.fendevel.tradition;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.tradition.activity.QTAlbumSongsActivity;
import com.fendevel.tradition.activity.QTSongDisplayActivity;
import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.media.QTBaseServiceManager;
import com.fendevel.tradition.tools.GsonHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumScreenTest extends AppHost {

    private QTAlbumSongsActivity screen;
    private RecyclerView list;

    /**
     * Each test calls this first so the list is looked up in the screen it just opened.
     */
    private void open(QTAlbumSongsActivity opened) {
        screen = opened;
        list = (RecyclerView) screen.findViewById(R.id.album_songs_lv);
    }

    @Test
    public void headerFromTheAlbumAndSongsTwentyAPage() throws Exception {
        open(openAlbum(1));
        View root = screen.getWindow().getDecorView();
        assertEquals("成语故事", text(root, R.id.head_title));
        assertEquals("成语故事", text(root, R.id.album_name));
        // 25 is the album's song count; 80.0M is formatSize of 83886080 bytes.
        assertEquals("共25首    80.0M", text(root, R.id.album_count));
        assertEquals("一个成语一个故事，讲给孩子听的成语来历。", text(root, R.id.album_introduce));

        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("守株待兔", text(row(list, 0), R.id.item_album_song_name));
        assertEquals("成语故事", text(row(list, 0), R.id.item_album_song_type));
        // "2.0万" is formatPlayNumber of a play count near 20000.
        assertEquals("试听:2.0万", text(row(list, 0), R.id.item_album_song_count));
        // Scrolling settles at the last row twice before the next page arrives: one request.
        list.scrollToPosition(19);
        // A 16 ms advance lets one frame lay out the scroll before the flings.
        advance(16);
        for (int settled = 0; settled < 2; settled++) {
            list.fling(0, 20000);
            list.stopScroll();
        }
        waitFor(() -> list.getAdapter().getItemCount() >= 25);
        // The pause gives any duplicate page time to arrive, which would push the count past 25.
        Thread.sleep(500);
        advance(16);
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void descriptionExpandsAndCollapsesAndBackFinishes() throws Exception {
        open(openAlbum(1));
        TextView description = (TextView) screen.findViewById(R.id.album_introduce);
        ImageView arrow = (ImageView) screen.findViewById(R.id.album_introduce_arrow);
        // The arrow and the text both toggle: one tap expands to unlimited lines with the close
        // icon, the next collapses to one line with the open icon.
        tap(arrow);
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        assertEquals(R.drawable.ic_album_close, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        tap(description);
        assertEquals(1, description.getMaxLines());
        assertEquals(R.drawable.ic_album_open, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        tap(screen.findViewById(R.id.head_back_tv));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serverErrorShowsItsDescriptionInTheHead() throws Exception {
        // The album is built through GsonHelper because QTAlbum has no setters; id 99 makes the
        // server answer with an error state.
        open(openAlbum(GsonHelper.json2Albums("{\"state\":1,\"data\":[{\"albumId\":99,\"albumName\":\"无\"}]}").getData().get(0)));
        View state = screen.findViewById(R.id.head_state_layout);
        waitFor(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("专辑不存在", text(state, R.id.head_state_text));
        // Besides the head message, the loading view switches to its failure text.
        assertEquals("网络不给力，点击重试", text(screen.findViewById(R.id.album_loading), R.id.loading_text));
        // 3000 ms passes STATE_SHOW_TIME of 2000 ms, so the strip has hidden.
        advance(3000);
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void playAllRandomAndTappedSongs() throws Exception {
        open(openAlbum(2));
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        QTBaseServiceManager manager = app.getMusicManager();

        // Play all queues the songs in album order and starts the first; its row turns pink with a
        // running animation, and other rows hide theirs.
        tap(screen.findViewById(R.id.album_all_play));
        waitFor(() -> manager.getPlayState() == QTBaseServiceManager.MPS_PLAY);
        assertEquals(Arrays.asList(201, 202, 203, 204), ids(manager.getMusicList()));
        assertEquals(201, manager.getPlaySong().getSongId());
        TextView playing = (TextView) row(list, 0).findViewById(R.id.item_album_song_name);
        assertEquals(screen.getResources().getColor(R.color.pink), playing.getCurrentTextColor());
        View anim = row(list, 0).findViewById(R.id.item_album_song_display);
        assertTrue(((AnimationDrawable) ((ImageView) anim).getDrawable()).isRunning());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_album_song_display).getVisibility());

        // Shuffling keeps the same set of songs and plays the first of the new order, while the
        // rows stay in album order.
        tap(screen.findViewById(R.id.album_random_play));
        List<Integer> shuffled = ids(manager.getMusicList());
        assertEquals(new HashSet<>(Arrays.asList(201, 202, 203, 204)), new HashSet<>(shuffled));
        assertEquals((int) shuffled.get(0), manager.getPlaySong().getSongId());
        assertEquals("龟兔赛跑", text(row(list, 0), R.id.item_album_song_name));

        // Picks a song other than the one playing; rows follow id order, so id minus 201 is its
        // row.
        int other = shuffled.get(0) == 201 ? 202 : 201;
        // Tapping a song that is not playing plays it, restores album order and opens no screen;
        // tapping the now-playing row again opens the now-playing screen.
        row(list, other - 201).performClick();
        idle();
        assertEquals(other, manager.getPlaySong().getSongId());
        assertEquals(Arrays.asList(201, 202, 203, 204), ids(manager.getMusicList()));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        row(list, other - 201).performClick();
        assertEquals(QTSongDisplayActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reduces songs to ids so order and membership can be compared directly.
     */
    private static List<Integer> ids(List<QTSong> songs) {
        List<Integer> ids = new ArrayList<>();
        for (QTSong song : songs) {
            ids.add(song.getSongId());
        }
        return ids;
    }
}
