package com.fendevel.tradition.tools;

import android.content.Context;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.fendevel.tradition.entity.QTSong;
import com.umeng.analytics.MobclickAgent;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.List;

/**
 * 工具类
 */
public class HelpUtils {

    private static final String[] CN_WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 按ID查找歌曲, null when no song has that id.
     */
    public static QTSong findSong(List<QTSong> list, int songId) {
        for (QTSong song : list) {
            if (song.getSongId() == songId) {
                return song;
            }
        }
        return null;
    }

    /**
     * The index of the song with the same id, -1 when the song is null or not in the list.
     */
    public static int findSongIndex(List<QTSong> list, QTSong song) {
        if (song != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSongId() == song.getSongId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 百度统计事件
     */
    public static void bPoint(String eventId, String label) {
        StatService.onEvent(x.app(), eventId, label);
    }

    /**
     * 友盟统计事件
     */
    public static void uPoint(String eventId, String label) {
        MobclickAgent.onEvent(x.app(), eventId, label);
    }

    /**
     * 加载网络图片. A radius of half the size gives a round image; 0 leaves the corners, the
     * loading and the failure image out.
     */
    public static void showNetPicture(String url, ImageView imageView, int radius, int size,
                                      int loadingRes, int failureRes) {
        ImageOptions.Builder builder = new ImageOptions.Builder().setSize(size, size).setRadius(radius);
        if (loadingRes != 0) {
            builder.setLoadingDrawableId(loadingRes);
        }
        if (failureRes != 0) {
            builder.setFailureDrawableId(failureRes);
        }
        x.image().bind(imageView, url, builder.build());
    }

    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Calendar.DAY_OF_WEEK, 1 (Sunday) to 7 (Saturday), as 星期日 to 星期六.
     */
    public static String getCNWeekday(int dayOfWeek) {
        return CN_WEEKDAYS[dayOfWeek - 1];
    }
}
