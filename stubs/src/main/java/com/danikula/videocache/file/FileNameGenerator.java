// Stand-in for the cache-file naming interface of the video-cache library that the GSY video player
// bundles; neither is served by a registry (checked on Maven Central).
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
