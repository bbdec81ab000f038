package com.rennelia.image2;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Host gap: Robolectric's legacy ImageDecoder shadow has no decoder from a file descriptor on SDK 31+
 * (ImageDecoder.createSource(File) gives null), which MediaStore.Images.Media.insertImage(path) uses.
 * It reads the file as a stream, as the shadow already does for streams.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoderShadow extends ShadowImageDecoder {
    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], src);
    }
}
