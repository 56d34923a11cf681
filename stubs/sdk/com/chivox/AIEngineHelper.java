// Stand-in for Chivox's helper (com.chivox.AIEngineHelper): extractResourceOnce copies an asset (the engine's
// provision file) into the app's files directory unless an equal copy is there, and returns its path (null
// when the asset cannot be had). The app never asks to unzip, which this stand-in does not do.
package com.chivox;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AIEngineHelper {

    public static String extractResourceOnce(Context context, String name, boolean unzip) {
        // Chivox's helper unzips the asset when asked to; this stub returns null instead.
        if (unzip) {
            Log.e("AIEngineHelper", "unzipping is not done by this stand-in: " + name);
            return null;
        }
        try {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    content.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            File file = new File(context.getFilesDir(), name);
            if (!file.isFile() || file.length() != content.size()) {
                OutputStream out = new FileOutputStream(file);
                try {
                    content.writeTo(out);
                } finally {
                    out.close();
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("AIEngineHelper", "cannot extract " + name, e);
            return null;
        }
    }
}
