/*
 * Follows the real launch path instead of building the camera activity directly: the intent the
 * splash starts is the one used to open OresamacmrActivity. It then stands in for the device as
 * the class comment says and saves a picture of the whole window.
 */
package net.fenrenix.bigmouthcmr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app in Robolectric as a launcher would, does the host's part (the clock, the
 * landscape screen the manifest asks for, the surface) and writes a PNG of the screen under
 * target/. Not a test: run it with mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StartApp {
  @Test
  public void start() throws Exception {
    // Naming the splash class makes the intent match what a launcher sends.
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName("net.fenrenix.bigmouthcmr", SplashActivity.class.getName());
    Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    // 500 ms is the delay after which the splash hands over to the camera screen.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    Intent next = shadowOf(splash).getNextStartedActivity();
    // Printed rather than asserted, since this run only reports what happened.
    System.out.println("splash finished: " + splash.isFinishing() + ", opening " + next);
    OresamacmrActivity activity =
        Robolectric.buildActivity(OresamacmrActivity.class, next).setup().get();

    ShadowSurfaceView.FakeSurfaceHolder holder =
        shadowOf(activity.cameraPreview).getFakeSurfaceHolder();
    // No display exists, so the surface is created and then sized by hand, which lets the camera
    // open and preview as it would on a device.
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceCreated(holder);
    }
    holder.emitSurfaceChanged(PixelFormat.RGBA_8888, CameraPreview2.getScreenWidth(),
        CameraPreview2.getScreenHeight());
    // Runs the work posted so far, so the picture shows the opened camera screen.
    shadowOf(Looper.getMainLooper()).idle();

    View screen = activity.getWindow().getDecorView();
    // The bitmap is the decor view's size, so the whole window is captured.
    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
        Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(shot));
    // The path is resolved against the working directory, and its absolute form is printed so the
    // file can be found.
    File png = new File("target/screen.png").getAbsoluteFile();
    try (FileOutputStream out = new FileOutputStream(png)) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen: " + png);
  }
}
