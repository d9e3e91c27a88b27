/*
 * Six event classes that carry only the deleted picture's srcUrl and differ only in type. Because
 * EventBus delivers an event to subscribers of its own class, the same deleted path reaches only
 * the screen that subscribes to that class, and the other screens never see it.
 */
package com.elnenix.sskcloud.bean.eventbus;

/**
 * The image viewer deleted the picture srcUrl; each kind goes to the screen that opened the viewer.
 */
public class ImageDelete {

    public static class LocalDeleteBigPhoto {
        /**
         * Set only in the constructor and without a setter, so an event keeps the same path after
         * it is posted.
         */
        private String srcUrl;

        public LocalDeleteBigPhoto(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        public String getSrcUrl() {
            return srcUrl;
        }
    }

    public static class PhotoAllDeleteBigPhoto {
        private String srcUrl;

        public PhotoAllDeleteBigPhoto(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        public String getSrcUrl() {
            return srcUrl;
        }
    }

    /**
     * For the box file list.
     */
    public static class SSKCLoudDeleteBigPhoto {
        private String srcUrl;

        public SSKCLoudDeleteBigPhoto(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        public String getSrcUrl() {
            return srcUrl;
        }
    }

    /**
     * For the box folder picker.
     */
    public static class SSKDirDeleteBigPhoto {
        private String srcUrl;

        public SSKDirDeleteBigPhoto(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        public String getSrcUrl() {
            return srcUrl;
        }
    }

    public static class SearchDeleteBigPhoto {
        private String srcUrl;

        public SearchDeleteBigPhoto(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        public String getSrcUrl() {
            return srcUrl;
        }
    }

    public static class USBBackDeleteBigPhoto {
        private String srcUrl;

        public USBBackDeleteBigPhoto(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        public String getSrcUrl() {
            return srcUrl;
        }
    }
}
