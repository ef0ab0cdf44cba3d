// Stands in for the device's camera app: answers the screen's ACTION_IMAGE_CAPTURE with a picture
// written to the file its EXTRA_OUTPUT names, then RESULT_OK; and for its album: answers ACTION_PICK with
// a picture on the device, known to the media provider (MediaScanner).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Camera {

    public static void answer(Activity activity) throws IOException {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            throw new AssertionError("not the camera: " + camera);
        }
        write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    public static void pick(Activity activity) throws IOException {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_PICK.equals(pick.getAction())) {
            throw new AssertionError("not the album: " + pick);
        }
        File picture = File.createTempFile("album", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        write(picture);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaScanner.add(picture)));
    }

    private static void write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
