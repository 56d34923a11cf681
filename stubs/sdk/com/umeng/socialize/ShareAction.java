// Stand-in for the Umeng share SDK (com.umeng.socialize), whose share board and platform apps are not here:
// open() shares the link to the first platform offered, keeps the link in a static list (getSharedLinks) and
// reports through the listener, on the main thread as the share board would.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private static final List<String> sharedLinks = new ArrayList<String>();

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (displayList.length == 0) {
            return;
        }
        // Umeng's share board lets the user choose the platform; this stub always takes the first
        // one offered.
        final SHARE_MEDIA platform = displayList[0];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(platform);
                }
                if (web == null || web.toUrl() == null || web.toUrl().length() == 0) {
                    if (listener != null) {
                        listener.onError(platform, new IllegalArgumentException("nothing to share"));
                    }
                    return;
                }
                synchronized (sharedLinks) {
                    sharedLinks.add(web.toUrl());
                }
                if (listener != null) {
                    listener.onResult(platform);
                }
            }
        });
    }

    /** The links shared so far, in order. */
    public static List<String> getSharedLinks() {
        synchronized (sharedLinks) {
            return new ArrayList<String>(sharedLinks);
        }
    }
}
