/*
 * Inserts a MediaStore image row with a title, display name, description and JPEG type. It then
 * writes the bitmap at quality 90 into the stream opened on the new row's uri and returns that uri
 * as a string.
 */
package msg.lovecaptions.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Puts a bitmap into the gallery as a JPEG image item of MediaStore.Images.
 */
public class CapturePhotoUtils {

    public static final String insertImage(ContentResolver cr, Bitmap source, String title, String description) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // try-with-resources closes the stream even if compress throws, and any IOException goes
        // to the caller.
        try (OutputStream out = cr.openOutputStream(url)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return url.toString();
    }
}
