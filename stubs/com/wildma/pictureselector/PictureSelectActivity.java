/* Stand-in for wildma PictureSelector (com.wildma.pictureselector, not served): the picker screen. It asks the
 * system for an image (ACTION_GET_CONTENT), copies the picked content to a file in the app's cache (cropped and
 * scaled as asked) and returns it as a PictureBean (RESULT_OK); nothing picked or an unreadable picture gives
 * RESULT_CANCELED without data. It shows nothing itself. */
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Goes straight to the system image picker, where the library first offers a choice of camera or
 * album, and crops by itself: the picture is always cut to the centre of the asked aspect, where
 * the library has the user frame it in a crop step.
 */
public class PictureSelectActivity extends Activity {
    static final String EXTRA_CROP = "crop";
    static final String EXTRA_WIDTH = "cropWidth";
    static final String EXTRA_HEIGHT = "cropHeight";
    static final String EXTRA_ASPECT_X = "aspectX";
    static final String EXTRA_ASPECT_Y = "aspectY";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        PictureBean picture = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                picture = save(data.getData());
            } catch (IOException e) {
                picture = null;
            }
        }
        if (picture == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_RESULT, picture));
        }
        finish();
    }

    private PictureBean save(Uri source) throws IOException {
        File dir = new File(getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        boolean crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
        try (InputStream in = getContentResolver().openInputStream(source); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + source);
            }
            if (crop) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not an image: " + source);
                }
                crop(bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
        return new PictureBean(Uri.fromFile(file), file.getPath(), crop);
    }

    /** The centre part of the aspect asked for, scaled to the size asked for. */
    private Bitmap crop(Bitmap bitmap) {
        Intent in = getIntent();
        int ax = Math.max(1, in.getIntExtra(EXTRA_ASPECT_X, 1));
        int ay = Math.max(1, in.getIntExtra(EXTRA_ASPECT_Y, 1));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if ((long) w * ay > (long) h * ax) {
            w = h * ax / ay;
        } else {
            h = w * ay / ax;
        }
        Bitmap part = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, Math.max(1, w), Math.max(1, h));
        int outW = in.getIntExtra(EXTRA_WIDTH, 0);
        int outH = in.getIntExtra(EXTRA_HEIGHT, 0);
        return outW > 0 && outH > 0 ? Bitmap.createScaledBitmap(part, outW, outH, true) : part;
    }
}
