package net.fenrenix.bigmouthcmr;

import android.hardware.Camera;

/** Runs on the preview's autoFocusHandler: counts the shot and takes the picture. */
final class ShutterTask implements Runnable {
  final AutoFocusRunnable parent;
  private final Camera camera;

  ShutterTask(AutoFocusRunnable parent, Camera camera) {
    this.parent = parent;
    this.camera = camera;
  }

  @Override
  public final void run() {
    CameraPreview.incrementTakeCount();
    CameraPreview cp = this.parent.preview;
    this.camera.takePicture(cp.shutterCallback, null, cp);
  }
}
