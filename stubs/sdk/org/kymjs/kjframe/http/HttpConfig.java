// Stand-in for KJFrameForAndroid (org.kymjs.kjframe): the settings of a KJHttp.
package org.kymjs.kjframe.http;

public class HttpConfig {
    /** Response cache. */
    public Cache mCache;
    /** Whether an answer may first be given from the cache and then again from the network. */
    public boolean useDelayCache;
}
