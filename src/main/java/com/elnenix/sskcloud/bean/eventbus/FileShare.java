package com.elnenix.sskcloud.bean.eventbus;

import com.elnenix.sskcloud.sardie.de.aflx.sardine.DavResource;

/**
 * Requests to share a file.
 */
public class FileShare {

    /** Asks the box file list to share this resource. */
    public static class SSKCLoudShare {
        private DavResource resource;

        public SSKCLoudShare(DavResource resource) {
            this.resource = resource;
        }

        public DavResource getResource() {
            return resource;
        }
    }
}
