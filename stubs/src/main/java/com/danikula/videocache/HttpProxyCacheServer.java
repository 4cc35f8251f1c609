// Stand-in for the AndroidVideoCache library (not served by any registry here): only the members this app calls.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

/**
 * Plain stand-in: no local proxy and no cache. getProxyUrl hands the URL back unchanged, so the
 * player streams from the source, and preLoad does nothing.
 */
public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public void preLoad(String url, int percentsPreLoad) {
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder cacheDirectory(File file) {
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
