// Stand-in for afinal's image loader (net.tsz.afinal.FinalBitmap), handing on to Glide: display loads the
// image at uri into the ImageView.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class FinalBitmap {
    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public void display(ImageView imageView, String uri) {
        Glide.with(context).load(uri).into(imageView);
    }
}
