// Stand-in for KJFrameForAndroid's image loader (org.kymjs.kjframe.KJBitmap). The app only creates one and
// never asks it to show an image.
package org.kymjs.kjframe;

public class KJBitmap {
    public KJBitmap() {
    }
}
