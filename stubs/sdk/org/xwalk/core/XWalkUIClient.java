// Stand-in for the Crosswalk (org.xwalk.core) browser, which cannot run here: the page-level callbacks.
// XWalkView calls onPageLoadStopped when a page load ends.
package org.xwalk.core;

public class XWalkUIClient {
    public enum LoadStatus {
        FINISHED, FAILED, CANCELLED
    }

    private final XWalkView view;

    public XWalkUIClient(XWalkView view) {
        this.view = view;
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }
}
