// Stands in for the device camera: a "picture" is the image file (PNG/JPEG) named by the Java system property
// exb.camera. With the property unset or the file unreadable there is no picture (null).
package devicestub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Camera {

    public static Bitmap takePicture(Context context) {
        String path = System.getProperty("exb.camera");
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
