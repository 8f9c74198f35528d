// Stand-in for the caching proxy of the video-cache library that the GSY video player bundles;
// neither is served by a registry (checked on Maven Central). It records its cache folder; no
// caller in the project asks it for a proxied URL, so it opens no socket and shutdown has nothing
// to stop.
package com.danikula.videocache;

import java.io.File;

public class HttpProxyCacheServer {

    private final File cacheRoot;

    public HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    public File getCacheRoot() {
        return cacheRoot;
    }

    public void shutdown() {
    }
}
