/*
 * Turns server JSON into QTResultData wrappers with list payloads, one method per entity type.
 * Each method passes an anonymous TypeToken subclass, so the element type survives erasure and
 * Gson builds QTAlbum, QTBanner or QTSong objects instead of generic maps. One Gson instance is
 * shared by all calls.
 */
package com.fendevel.tradition.tools;

import com.fendevel.tradition.entity.QTAlbum;
import com.fendevel.tradition.entity.QTBanner;
import com.fendevel.tradition.entity.QTResultData;
import com.fendevel.tradition.entity.QTSong;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 服务器返回的json转换为实体
 */
public class GsonHelper {

    private static final Gson GSON = new Gson();

    public static QTResultData<List<QTAlbum>> json2Albums(String json) {
        // The empty braces make a subclass whose superclass signature carries the full generic
        // type.
        return GSON.fromJson(json, new TypeToken<QTResultData<List<QTAlbum>>>() {
        }.getType());
    }

    public static QTResultData<List<QTBanner>> json2BannerList(String json) {
        return GSON.fromJson(json, new TypeToken<QTResultData<List<QTBanner>>>() {
        }.getType());
    }

    public static QTResultData<List<QTSong>> json2Songs(String json) {
        return GSON.fromJson(json, new TypeToken<QTResultData<List<QTSong>>>() {
        }.getType());
    }
}
