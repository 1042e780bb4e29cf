package net.fenrenix.bigmouthcmr;

import android.hardware.Camera;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's part of takePicture: the preview stops, and the JPEG callback gets jpeg. While
 * busy, open fails as it does when another app holds the camera.
 */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {
  static byte[] jpeg;
  static boolean busy;
  @RealObject private Camera camera;

  @Implementation
  protected static Camera open() {
    if (busy) throw new RuntimeException("Fail to connect to camera service");
    return ShadowCamera.open();
  }

  @Implementation
  @Override
  protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
      Camera.PictureCallback jpegCallback) {
    stopPreview();
    shutter.onShutter();
    jpegCallback.onPictureTaken(jpeg, camera);
  }
}
