// Stand-in for the Umeng share SDK (com.umeng.socialize): a picture attached to a share (an app resource).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resourceId;

    /**
     * The context is ignored in this stub, unlike the SDK, which needs it to reach the resource.
     */
    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
