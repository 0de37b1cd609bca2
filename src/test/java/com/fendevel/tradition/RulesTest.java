/*
 * Checks helper rules on plain objects parsed from inline JSON by GsonHelper, with no Android
 * host. It covers song lookup by object and by id, Chinese weekday names from Calendar constants,
 * and the display form of play counts and album sizes.
 */
package com.fendevel.tradition;

import com.fendevel.tradition.entity.QTSong;
import com.fendevel.tradition.tools.GsonHelper;
import com.fendevel.tradition.tools.HelpUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules that the jobs rest on and no screen test reaches. */
public class RulesTest {

    /**
     * Only ids and play counts are set. Song 8 sits at index 1, and no song has id 9.
     */
    private final List<QTSong> songs = GsonHelper.json2Songs("{\"state\":1,\"data\":["
            + "{\"songId\":7,\"playNumber\":9999},{\"songId\":8,\"playNumber\":12345}]}").getData();

    @Test
    public void songLookupByIdMissesWithNullAndMinusOne() {
        assertEquals(1, HelpUtils.findSongIndex(songs, songs.get(1)));
        assertEquals(-1, HelpUtils.findSongIndex(songs, null));
        assertEquals(-1, HelpUtils.findSongIndex(songs.subList(0, 1), songs.get(1)));
        assertNull(HelpUtils.findSong(songs, 9));
    }

    @Test
    public void weekdaysInChinese() {
        assertEquals("星期日", HelpUtils.getCNWeekday(Calendar.SUNDAY));
        assertEquals("星期三", HelpUtils.getCNWeekday(Calendar.WEDNESDAY));
        assertEquals("星期六", HelpUtils.getCNWeekday(Calendar.SATURDAY));
    }

    @Test
    public void playCountsAndSizesAsTheRowsShowThem() {
        assertEquals("9999", songs.get(0).formatPlayNumber());
        // 12345 plays are shown in units of ten thousand with one decimal, 1.2345 giving "1.2万",
        // while 9999 stays whole. For sizes, 13107200 bytes is 12.5 × 1048576, shown as "12.5M".
        assertEquals("1.2万", songs.get(1).formatPlayNumber());
        assertEquals("12.5M", GsonHelper.json2Albums("{\"data\":[{\"size\":13107200}]}").getData().get(0).formatSize());
    }
}
