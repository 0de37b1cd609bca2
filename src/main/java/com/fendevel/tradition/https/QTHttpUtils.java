package com.fendevel.tradition.https;

import com.fendevel.tradition.R;
import com.fendevel.tradition.entity.QTCommonCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求, against the content server that R.string.server_url names.
 */
public class QTHttpUtils {

    /**
     * A page of story albums: maxId 0 asks for the first one, else the id of the last album held.
     */
    public static void getStoryAlbums(int maxId, QTCommonCallback callback) {
        RequestParams params = request("story/albums");
        params.addQueryStringParameter("maxId", String.valueOf(maxId));
        x.http().get(params, callback);
    }

    public static void getBanners(QTCommonCallback callback) {
        x.http().get(request("banners"), callback);
    }

    /**
     * A page of an album's songs after the song maxId, the first page for 0.
     */
    public static void getAlbumSongs(int albumId, int maxId, QTCommonCallback callback) {
        RequestParams params = request("album/songs");
        params.addQueryStringParameter("albumId", String.valueOf(albumId));
        params.addQueryStringParameter("maxId", String.valueOf(maxId));
        x.http().get(params, callback);
    }

    private static RequestParams request(String path) {
        return new RequestParams(x.app().getString(R.string.server_url) + path);
    }
}
