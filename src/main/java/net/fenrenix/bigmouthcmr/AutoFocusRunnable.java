package net.fenrenix.bigmouthcmr;

import android.hardware.Camera;
import android.os.Handler;

final class AutoFocusRunnable implements Runnable {
  
  private final Camera camera;
  final CameraPreview preview;

  AutoFocusRunnable(CameraPreview preview, Camera camera) {
    this.preview = preview;
    this.camera = camera;
  }


  /**
   * Runs on a worker thread only to hand ShutterTask to the preview's autoFocusHandler, so
   * ShutterTask runs on that handler's thread.
   */
  @Override
  public void run() {
    final Camera c = this.camera;
    final Handler h = preview.autoFocusHandler;
    h.post(new ShutterTask(this, c));
  }
}
