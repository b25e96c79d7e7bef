/*
 * Stands in for MediaStore.Images.Media.getBitmap by opening the uri through the given resolver
 * and decoding its bytes, so a screen sees the real pixels of the test photo.
 */
package dorlevo.boysphotoeditor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host shadow: Robolectric's own MediaStore answers getBitmap with a made-up 100 x 100 bitmap; this
 * one decodes the picture behind the uri, as a device does.
 */
@Implements(MediaStore.Images.Media.class)
public class MediaStoreShadow {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // The stream is closed even when decoding fails; bytes that are no image decode to null.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
