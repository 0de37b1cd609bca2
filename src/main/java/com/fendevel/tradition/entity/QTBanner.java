package com.fendevel.tradition.entity;

import java.util.Map;

/**
 * 首页轮播图
 */
public class QTBanner {

    private String bannerName;
    private String bannerImg;
    /**
     * What a tap opens; "url" holds the page's address.
     */
    private Map<String, Object> bannerContent;

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public Map<String, Object> getBannerContent() {
        return bannerContent;
    }
}
