/*
 * Runs on the separate thread started by CameraPreview.onAutoFocus and posts a ShutterTask to the
 * preview's autoFocusHandler.
 */
package net.fenrenix.bigmouthcmr;

import android.hardware.Camera;

final class AutoFocusRunnable implements Runnable {
  
  private final Camera camera;
  final CameraPreview preview;

  AutoFocusRunnable(CameraPreview preview, Camera camera) {
    this.preview = preview;
    this.camera = camera;
  }


  @Override
  public void run() {
    this.preview.autoFocusHandler.post(new ShutterTask(this, this.camera));
  }
}
