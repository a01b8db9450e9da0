/*
 * Reads a photo's EXIF orientation tag and reduces it to a rotation in degrees plus a
 * horizontal-mirror flag. CropPhotoPresenter applies these as a flip followed by a rotation.
 */
package com.iflytek.uvoice.photo;

import android.media.ExifInterface;

import java.io.IOException;

public class ImageOrientationUtil {
    public static class Orientation {
        /**
         * Always one of 0, 90, 180 or 270.
         */
        public final int degrees;
        public final boolean mirrored;

        public Orientation(int degrees, boolean mirrored) {
            this.degrees = degrees;
            this.mirrored = mirrored;
        }
    }

    public static final Orientation decodeOrientation(String path) {
        int degrees = 0;
        boolean mirrored = false;
        ExifInterface exif;
        // Only paths ending in jpg or jpeg, all lower case or all upper case, are read. Other
        // names, mixed case such as .Jpg, and files that fail to open give 0 degrees and no
        // mirror.
        if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("JPG") || path.endsWith("JPEG")) {
            try {
                exif = new ExifInterface(path);
                int code = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Each flip case becomes a horizontal mirror plus a rotation: vertical flip is
                // mirror then 180, transpose is mirror then 270, and transverse is mirror then 90.
                // Codes not listed, such as the undefined value, leave the defaults.
                switch (code) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        degrees = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        mirrored = true;
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        mirrored = true;
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        mirrored = true;
                        degrees = 270;
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        mirrored = true;
                        degrees = 90;
                        break;
                }
            } catch (IOException e) {
            }
        }

        return new Orientation(degrees, mirrored);
    }
}
