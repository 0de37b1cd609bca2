/*
 * Opens the share menu from a song row of the screen that openAlbum(1) returns, then checks its
 * channel labels, the copy-link action, a WeChat share and the share callback screens. showMenu
 * waits until the song list has items, taps the row's more image and collects the menu units from
 * the newest dialog. It keeps that dialog so tests can check whether an action closed it. What a
 * channel sends is read from the "ShareAction" log, since ShareAction here only logs and then
 * reports success to its callback.
 */
package com.fendevel.tradition;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.tradition.activity.WBShareActivity;
import com.fendevel.tradition.activity.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppHost {

    /**
     * Set by each showMenu call to the latest dialog. A second call replaces it, so later checks
     * apply to the newest menu.
     */
    private Dialog dialog;

    /** The menu's units in order, row by row, opened by a tap on a song row's more image. */
    private List<ViewGroup> showMenu(int position) throws Exception {
        RecyclerView list = (RecyclerView) openAlbum(1).findViewById(R.id.album_songs_lv);
        // The adapter can still be empty right after the screen opens, so the row lookup waits
        // until it has items.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        ImageView more = (ImageView) row(list, position).findViewById(R.id.item_album_song_more);
        assertEquals(R.drawable.ic_album_song_more, shadowOf(more.getDrawable()).getCreatedFromResId());
        tap(more);
        dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.menu_root_layout);
        List<ViewGroup> units = new ArrayList<>();
        // Only the root's children before its last two are read as rows of units. Each unit is a
        // group whose child at index 1 is its label.
        for (int row = 0; row < root.getChildCount() - 2; row++) {
            ViewGroup rowLayout = (ViewGroup) root.getChildAt(row);
            for (int i = 0; i < rowLayout.getChildCount(); i++) {
                units.add((ViewGroup) rowLayout.getChildAt(i));
            }
        }
        return units;
    }

    private static String label(ViewGroup unit) {
        return ((TextView) unit.getChildAt(1)).getText().toString();
    }

    @Test
    public void menuOffersFiveChannelsAndCopyPutsTheSongsAddress() throws Exception {
        List<ViewGroup> units = showMenu(1);
        assertTrue(dialog.isShowing());
        // The five labelled channels fill units 0 to 4. Units 5 to 7 carry no checked label, and
        // unit 5 is expected to be invisible.
        assertEquals(8, units.size());
        String[] labels = {"微信好友", "朋友圈", "QQ好友", "新浪微博", "复制链接"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], label(units.get(i)));
        }
        assertEquals(View.INVISIBLE, units.get(5).getVisibility());

        units.get(4).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The row at position 1 holds song 102, while position 0 holds 101. The copied address is
        // the server base followed by "song/" and the id.
        assertEquals("http://127.0.0.1:8089/song/102", clipboard.getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aChannelSharesTheSongThroughTheShareSdk() throws Exception {
        // ShareAction here calls onResult at once, so the success toast and the closed dialog are
        // expected straight after the click, with no wait.
        showMenu(0).get(0).performClick();
        assertEquals("WEIXIN title=守株待兔 text=我正在听《守株待兔》，一起来听传统故事吧！ url=http://127.0.0.1:8089/song/101",
                ShadowLog.getLogsForTag("ShareAction").get(0).msg);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // A second menu is opened to check that cancel closes it as well.
        showMenu(0);
        dialog.findViewById(R.id.menu_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareCallbackScreens() {
        // Each callback gets a fresh activity, because the first is already finishing after onReq.
        // Both onReq and onResp are expected to end the screen, while the Weibo screen stays open
        // after setup.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx.onReq(new BaseReq());
        assertTrue(wx.isFinishing());
        wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx.onResp(new BaseResp());
        assertTrue(wx.isFinishing());
        assertFalse(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }
}
