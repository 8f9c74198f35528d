// Stand-in for the cache manager of the GSY video player, which no registry serves (checked on
// Maven Central). Only what the project's VideoCache uses: the settings it keeps for proxies (size
// limit and file naming), the proxy for a cache folder, and dropping it.
package com.shuyu.gsyvideoplayer.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class ProxyCacheManager {

    public static long DEFAULT_MAX_SIZE = 512L * 1024 * 1024;

    private static ProxyCacheManager instance;
    private static FileNameGenerator fileNameGenerator;

    private HttpProxyCacheServer proxy;

    public static synchronized ProxyCacheManager instance() {
        if (instance == null) {
            instance = new ProxyCacheManager();
        }
        return instance;
    }

    public static void setFileNameGenerator(FileNameGenerator generator) {
        fileNameGenerator = generator;
    }

    /** The proxy caching into file; one for another folder is shut down and replaced. */
    public static synchronized HttpProxyCacheServer getProxy(Context context, File file) {
        ProxyCacheManager manager = instance();
        if (manager.proxy == null || !manager.proxy.getCacheRoot().equals(file)) {
            if (manager.proxy != null) {
                manager.proxy.shutdown();
            }
            manager.proxy = new HttpProxyCacheServer(file);
        }
        return manager.proxy;
    }

    public void setProxy(HttpProxyCacheServer proxy) {
        this.proxy = proxy;
    }
}
