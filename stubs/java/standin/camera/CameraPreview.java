// Stand-in for the phone's camera (a device, not rebuilt): its preview frame is the picture file named by -Dtorritra.camera.picture.
package standin.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * What the camera sees: the picture (PNG or JPEG) whose path the system property
 * torritra.camera.picture names, read again on each frame. Unset, or a file that can't be read,
 * means the camera sees nothing.
 */
public final class CameraPreview {

    public static final String PROPERTY = "torritra.camera.picture";

    private CameraPreview() {
    }

    /** The current preview frame, or null when there is none. */
    public static Bitmap frame() {
        String path = System.getProperty(PROPERTY, "").trim();
        try {
            byte[] picture = path.isEmpty() ? null : Files.readAllBytes(Paths.get(path));
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (IOException e) {
            return null;
        }
    }
}
