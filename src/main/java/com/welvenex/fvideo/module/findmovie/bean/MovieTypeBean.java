package com.welvenex.fvideo.module.findmovie.bean;

/**
 * Filter tags of the find-movie screens, grouped as the site's filter rows are.
 */
public class MovieTypeBean {

    public static class DataBean {

        /**
         * One tag: the name shown and the id (a link or code) it stands for.
         */
        public static class TagListBean {
            private String tagName;
            private String tagId;

            public TagListBean() {
            }

            public TagListBean(String tagName, String tagId) {
                this.tagName = tagName;
                this.tagId = tagId;
            }

            public String getTagName() {
                return tagName;
            }

            public void setTagName(String tagName) {
                this.tagName = tagName;
            }

            public String getTagId() {
                return tagId;
            }

            public void setTagId(String tagId) {
                this.tagId = tagId;
            }
        }
    }
}
