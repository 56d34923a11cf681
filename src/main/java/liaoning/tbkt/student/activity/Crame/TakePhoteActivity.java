/*
 * Launches the camera with its output directed through this app's FileProvider to photo.jpg in
 * external storage. On return it sends that file's absolute path under "path" with RESULT_OK. It
 * sends RESULT_CANCELED when the shot was not taken or the file is missing, then finishes either
 * way.
 */
package liaoning.tbkt.student.activity.Crame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照作业页面（MainActivity2 以 startActivityForResult 打开）：用相机拍照存入文件，返回文件路径 "path"
 */
public class TakePhoteActivity extends Activity {

    private static final int TAKE_PIC = 1;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoFile = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        // Launching only without saved state keeps a recreated activity, for example after
        // rotation, from opening the camera twice. photoFile is rebuilt on each creation, so
        // onActivityResult still has the path.
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, TAKE_PIC);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PIC) {
            return;
        }
        if (resultCode == RESULT_OK && photoFile.exists()) {
            Intent result = new Intent();
            result.putExtra("path", photoFile.getAbsolutePath());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
