package net.fenrenix.bigmouthcmr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/**
 * 重ね表示レイヤ: the overlay drawn over the camera preview, where onPictureTaken puts it on the
 * photo.
 */
final class CameraPreview2 extends View {
  /** クラスメンバとしてのインスタンス */
  static CameraPreview2 instance;

  /** True when the overlay stands left of the centre, false when right of it. */
  boolean leftSide = false;

  /** 重ね画像 */
  private final Bitmap overlay;

  CameraPreview2(Context context, CameraPreview preview) {
    super(context);
    this.overlay = BitmapFactory.decodeResource(getResources(), R.drawable.fuki);
    CameraPreview2.instance = this;
  }

  /** 画面の幅(ピクセル) */
  static int getScreenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  /** 画面の高さ(ピクセル) */
  static int getScreenHeight() {
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

  Bitmap getOverlayBitmap() {
    return this.overlay;
  }

  /** Draws the overlay as onPictureTaken puts it on the photo, relative to this view's size. */
  @Override
  protected void onDraw(Canvas canvas) {
    int top = (int) (getHeight() * 0.6) - this.overlay.getHeight();
    float left = getWidth() / 2 - this.overlay.getWidth() * (this.leftSide ? 0.9f : 0.1f);
    canvas.drawBitmap(this.overlay, (int) left, top, null);
  }
}
