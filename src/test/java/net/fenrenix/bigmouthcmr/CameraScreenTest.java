/*
 * Robolectric tests of the camera screen, with JpegCamera shadowing Camera so that takePicture
 * returns a prepared blue JPEG and opening can be made to fail. Each test starts from open(),
 * which builds the activity and drives the preview's surface callbacks by hand through the fake
 * holder. shoot() presses the shutter, completes autofocus and waits for the photo to show. The
 * later checks read pixels where the overlay's middle must sit, on the shown photo, on the saved
 * file or on the drawn overlay.
 */
package net.fenrenix.bigmouthcmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import net.fenrenix.bigmouthcmr.prefs.FileStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class CameraScreenTest {
  private ActivityController<OresamacmrActivity> controller;
  private OresamacmrActivity activity;
  private CameraPreview preview;
  /**
   * The preview's fake holder; openSurface and closeSurface call its registered callbacks
   * directly.
   */
  private ShadowSurfaceView.FakeSurfaceHolder holder;

  /** The camera screen as it opens, with its surface given as a device's display gives it. */
  @Before
  public void open() {
    // 800x600 matches the picture size the camera is expected to choose, and the blue fill lets
    // the white overlay pixels be told apart from the photo.
    Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
    photo.eraseColor(Color.BLUE);
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    JpegCamera.jpeg = jpeg.toByteArray();

    // The static flag outlives a test, and busyCameraLeavesTheScreenOpen sets it, so it is cleared
    // before each build.
    JpegCamera.busy = false;
    // setup() runs create, start and resume, so the activity is resumed before the surface opens.
    controller = Robolectric.buildActivity(OresamacmrActivity.class).setup();
    activity = controller.get();
    preview = activity.cameraPreview;
    holder = shadowOf(preview).getFakeSurfaceHolder();
    openSurface();
  }

  /** The preview's surface as a device's display gives it. */
  private void openSurface() {
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceCreated(holder);
    }
    // The full display size is reported, and the sizes checked in the first test follow from these
    // dimensions.
    holder.emitSurfaceChanged(PixelFormat.RGBA_8888, CameraPreview2.getScreenWidth(),
        CameraPreview2.getScreenHeight());
  }

  private void closeSurface() {
    // surfaceDestroyed is expected to release the camera and set preview.camera to null.
    for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
      callback.surfaceDestroyed(holder);
    }
  }

  @Test
  public void surfaceOpensCameraWithSupportedSizesAndItsEndReleasesIt() {
    // Kept before closing, because closeSurface sets preview.camera to null.
    Camera camera = preview.camera;
    assertTrue(shadowOf(camera).isPreviewing());
    assertSame(holder, shadowOf(camera).getPreviewDisplay());
    Camera.Parameters p = camera.getParameters();
    // The screen is 320x470: the picture is the one closest to 1.5 times its height, the preview
    // the tallest one of the picture's aspect ratio.
    assertEquals(800, p.getPictureSize().width);
    assertEquals(600, p.getPictureSize().height);
    assertEquals(640, p.getPreviewSize().width);
    assertEquals(480, p.getPreviewSize().height);

    closeSurface();
    assertTrue(shadowOf(camera).isReleased());
    assertNull(preview.camera);
  }

  @Test
  public void busyCameraLeavesTheScreenOpen() {
    // The camera from open() is released first, so the next open goes through JpegCamera.open with
    // busy set and throws.
    closeSurface();
    JpegCamera.busy = true;
    openSurface();
    // With no camera the shutter must do nothing, which is what the null check in
    // AutoFocusClickListener gives.
    activity.takeButton.performClick();
    // Closing again with no camera must not fail either.
    closeSurface();
    assertNull(preview.camera);
  }

  @Test
  public void resumeKeepsTheScreenOnAndGivesTheAdViewTheActivityAndARequest() {
    // The activity must register itself as the ad view's listener and give it a request during
    // setup.
    assertSame(activity, activity.adView.listener);
    assertTrue(activity.adView.request != null);
    PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
    assertTrue(lock.isHeld());
    // Pause then resume checks both edges: the lock is released on pause and held again on resume.
    controller.pause();
    assertFalse(lock.isHeld());
    controller.resume();
    assertTrue(lock.isHeld());
  }

  /** Presses the shutter; the camera focuses and the picture comes back. */
  private Bitmap shoot() throws InterruptedException {
    // The button only starts autofocus; the picture is taken when the autofocus callback fires.
    activity.takeButton.performClick();
    Camera camera = preview.camera;
    assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    // Reporting success lets CameraPreview.onAutoFocus go on and take the picture through
    // JpegCamera.
    shadowOf(camera).invokeAutoFocusCallback(true, camera);
    // The photo reaches the screen asynchronously, so Await idles the main looper until the back
    // button shows.
    Await.until(() -> activity.backButton.getVisibility() == View.VISIBLE);
    return ((BitmapDrawable) activity.takenImageView.getDrawable()).getBitmap();
  }

  /** The overlay's middle, left or right of the centre, on the photo or on the drawn overlay. */
  private static int overlayPixel(Bitmap picture, boolean leftSide) {
    Bitmap overlay = CameraPreview2.instance.getOverlayBitmap();
    // Two fifths of the overlay width from the centre is the overlay's middle. With width 100 the
    // offset is 40: onDraw puts the right-side overlay from centre-10 to centre+90, middle
    // centre+40, and the left one from centre-90 to centre+10, middle centre-40.
    int offset = overlay.getWidth() * 2 / 5;
    // onDraw ends the overlay at 60% of the height, so its vertical middle is half its height
    // above that line.
    return picture.getPixel(picture.getWidth() / 2 + (leftSide ? -offset : offset),
        (int) (picture.getHeight() * 0.6) - overlay.getHeight() / 2);
  }

  private static Bitmap drawnOverlay() {
    View view = CameraPreview2.instance;
    // A bitmap the size of the view gives the same coordinates onDraw used.
    Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(drawn));
    return drawn;
  }

  @Test
  public void shutterShowsSavesAndRegistersTheComposedPhoto() throws Exception {
    Bitmap shown = shoot();
    assertEquals(800, shown.getWidth());
    // White at the right-hand spot and not at the left shows the photo was composed with the
    // overlay on its default, right side.
    assertEquals(Color.WHITE, overlayPixel(shown, false));
    assertNotEquals(Color.WHITE, overlayPixel(shown, true));

    // Decoding the written JPEG checks that the saved file carries the overlay too, not only the
    // view.
    File saved = new File(preview.lastSavedPath);
    byte[] bytes = Files.readAllBytes(saved.toPath());
    Bitmap file = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    assertEquals(Color.WHITE, overlayPixel(file, false));
    List<ShadowContentResolver.InsertStatement> inserts =
        shadowOf(activity.getContentResolver()).getInsertStatements();
    // The photo must be registered in MediaStore with its path and byte size.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
    ContentValues values = inserts.get(0).getContentValues();
    assertEquals(saved.getPath(), values.getAsString(MediaStore.Images.Media.DATA));
    assertEquals(saved.length(), (long) values.getAsLong(MediaStore.Images.Media.SIZE));
    // ShutterTask adds to this persisted counter before each shot, so one shot leaves it at 1.
    assertEquals(1, FileStore.readInt(activity, "TakeCount"));

    // After a shot the shooting controls hide, and only the tweet button on the overlay's side
    // shows.
    assertEquals(View.INVISIBLE, activity.takeButton.getVisibility());
    assertEquals(View.INVISIBLE, CameraPreview2.instance.getVisibility());
    assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
    assertEquals(View.VISIBLE, activity.twitterLeftButton.getVisibility());
    assertEquals(View.INVISIBLE, activity.twitterRightButton.getVisibility());
  }

  @Test
  public void switchPutsTheOverlayAndTheTweetButtonOnTheOtherSide() throws Exception {
    assertEquals(Color.WHITE, overlayPixel(drawnOverlay(), false));
    assertNotEquals(Color.WHITE, overlayPixel(drawnOverlay(), true));
    // The switch flips leftSide and redraws, so rendering again shows the overlay on the left.
    activity.fukiSwitchButton.performClick();
    assertEquals(Color.WHITE, overlayPixel(drawnOverlay(), true));
    Bitmap shown = shoot();
    assertEquals(Color.WHITE, overlayPixel(shown, true));
    // The tweet button follows the overlay to its side.
    assertEquals(View.VISIBLE, activity.twitterRightButton.getVisibility());
    assertEquals(View.INVISIBLE, activity.twitterLeftButton.getVisibility());
  }

  @Test
  public void backAndDeleteReturnToThePreview() throws Exception {
    // The first shot checks the back button and the second checks delete, so each starts from a
    // fresh photo.
    shoot();
    activity.backButton.performClick();
    assertLivePreview();

    shoot();
    String path = preview.lastSavedPath;
    activity.deleteButton.performClick();
    // Delete removes the file and issues a MediaStore delete matched on the DATA column equal to
    // the path.
    assertFalse(new File(path).exists());
    ShadowContentResolver.DeleteStatement delete =
        shadowOf(activity.getContentResolver()).getDeleteStatements().get(0);
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, delete.getUri());
    assertEquals(MediaStore.Images.Media.DATA + "=?", delete.getWhere());
    assertEquals(path, delete.getSelectionArgs()[0]);
    assertLivePreview();
  }

  private void assertLivePreview() {
    // Previewing again shows that startPreview was called after JpegCamera stopped it.
    assertTrue(shadowOf(preview.camera).isPreviewing());
    for (View hidden : new View[] {activity.takenImageView, activity.backButton,
        activity.deleteButton, activity.twitterLeftButton, activity.twitterRightButton,
        activity.adView}) {
      assertEquals(View.INVISIBLE, hidden.getVisibility());
    }
    for (View shown : new View[] {CameraPreview2.instance, activity.albumButton,
        activity.fukiSwitchButton, activity.takeButton, activity.marketButton}) {
      assertEquals(View.VISIBLE, shown.getVisibility());
    }
  }

  @Test
  public void albumAndMarketOpenTheirPages() {
    activity.albumButton.performClick();
    Intent album = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, album.getAction());
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());

    activity.marketButton.performClick();
    // The expected id is the test build's package name, which the listener reads at run time.
    assertEquals(Uri.parse("market://details?id=net.fenrenix.bigmouthcmr"),
        shadowOf(activity).getNextStartedActivity().getData());
  }
}
