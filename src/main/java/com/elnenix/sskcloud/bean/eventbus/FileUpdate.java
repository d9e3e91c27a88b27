package com.elnenix.sskcloud.bean.eventbus;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;

/**
 * A file was moved or copied into the folder srcUrl: lists showing or caching that folder add it.
 */
public class FileUpdate {

    /** For the box file list. */
    public static class SSKCLoudUpdate {
        private String srcUrl;
        private DavResource resource;

        public SSKCLoudUpdate(String srcUrl, DavResource resource) {
            this.srcUrl = srcUrl;
            this.resource = resource;
        }

        public String getSrcUrl() {
            return srcUrl;
        }

        public DavResource getResource() {
            return resource;
        }
    }

    /** For the box folder picker. */
    public static class SSKDirUpdate {
        private String srcUrl;
        private DavResource resource;

        public SSKDirUpdate(String srcUrl, DavResource resource) {
            this.srcUrl = srcUrl;
            this.resource = resource;
        }

        public String getSrcUrl() {
            return srcUrl;
        }

        public DavResource getResource() {
            return resource;
        }
    }
}
