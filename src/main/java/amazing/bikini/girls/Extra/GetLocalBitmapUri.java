/*
 * Writes a shared image to one fixed public file and returns a file Uri for it, ready to attach to
 * a send intent.
 */
package amazing.bikini.girls.Extra;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetLocalBitmapUri {
    /**
     * Saves the bitmap as a PNG file in the shared Downloads folder so that other apps can read it;
     * each share overwrites the file of the one before.
     * Returns the file's Uri, or null when the file can't be written.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, "share_image.png");
        // mkdirs returns false when the folder already exists, which is harmless. If the folder
        // can't be made, opening the stream fails with the IOException below.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
