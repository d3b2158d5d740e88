package com.calmeno.dto;

import java.util.List;

/** Home banners: each has a picture and, in img_url, the room it opens. */
public class BannerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image;
        private String img_url;

        public String getImage() {
            return image;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
