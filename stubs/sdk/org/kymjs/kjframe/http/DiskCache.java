// Stand-in for KJFrameForAndroid (org.kymjs.kjframe): a response cache kept in a folder, of at most maxSizeMB.
package org.kymjs.kjframe.http;

import java.io.File;

public class DiskCache implements Cache {
    private final File rootDirectory;
    private final long maxCacheSizeInBytes;

    public DiskCache(File rootDirectory, int maxCacheSizeInMB) {
        this.rootDirectory = rootDirectory;
        this.maxCacheSizeInBytes = maxCacheSizeInMB * 1024L * 1024L;
    }

    public File getRootDirectory() {
        return rootDirectory;
    }

    public long getMaxCacheSizeInBytes() {
        return maxCacheSizeInBytes;
    }
}
