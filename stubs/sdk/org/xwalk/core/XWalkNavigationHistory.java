// Stand-in for the Crosswalk (org.xwalk.core) browser, which cannot run here: the back/forward list of the
// pages an XWalkView has loaded (javascript: calls are not pages). It is the view's live list.
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

public class XWalkNavigationHistory {
    public enum Direction {
        BACKWARD, FORWARD
    }

    private final XWalkView view;
    private final List<String> urls = new ArrayList<String>();
    private int currentIndex = -1;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public synchronized int size() {
        return urls.size();
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized String getUrlAt(int index) {
        return urls.get(index);
    }

    public synchronized boolean canGoBack() {
        return currentIndex > 0;
    }

    public synchronized boolean canGoForward() {
        return currentIndex < urls.size() - 1;
    }

    /** Goes back or forward by steps pages and loads the page found there. */
    public void navigate(Direction direction, int steps) {
        String url;
        synchronized (this) {
            int index = direction == Direction.BACKWARD ? currentIndex - steps : currentIndex + steps;
            if (index < 0 || index >= urls.size()) {
                return;
            }
            currentIndex = index;
            url = urls.get(index);
        }
        view.startLoad(url);
    }

    /** Forgets every page but the current one, which becomes index 0. */
    public synchronized void clear() {
        if (currentIndex < 0) {
            return;
        }
        String current = urls.get(currentIndex);
        urls.clear();
        urls.add(current);
        currentIndex = 0;
    }

    // 新页面：丢掉当前页之后的前进记录
    synchronized void push(String url) {
        while (urls.size() > currentIndex + 1) {
            urls.remove(urls.size() - 1);
        }
        urls.add(url);
        currentIndex = urls.size() - 1;
    }
}
