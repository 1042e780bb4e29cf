/*
 * Shows the live camera preview on a SurfaceView and turns each captured picture into a
 * composited, saved photo. The surface callbacks own the camera: surfaceCreated opens it,
 * surfaceChanged chooses picture and preview sizes, resizes the view and starts the preview, and
 * surfaceDestroyed releases it. After autofocus, onAutoFocus hands off through AutoFocusRunnable.
 * When a picture arrives, onPictureTaken draws the CameraPreview2 overlay onto it, sends the
 * result to imageHandler for display, saves it as a JPEG, registers it with MediaStore and shows
 * the post-shot buttons. Views are reached through the static OresamacmrActivity.instance and
 * CameraPreview2.instance.
 */
package net.fenrenix.bigmouthcmr;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fenrenix.bigmouthcmr.prefs.FileStore;

/**
 * Camera操作可能なViewSurface
 *
 */

public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback,
    Camera.PictureCallback, Camera.AutoFocusCallback {

  private SurfaceHolder holder;
  /**
   * Opened in surfaceCreated. Released and set to null in surfaceDestroyed. Null while the camera
   * can't be opened (busy or not allowed).
   */
  public Camera camera;
  public boolean ready = false;
  public String lastSavedPath = null;


  public CameraPreview(Context context) {
    super(context);
    // 各種コールバック実装
    this.holder = getHolder();
    // Registering this view as the holder callback is what drives the open, size and release
    // sequence below.
    this.holder.addCallback(this);
    // PUSH_BUFFERS is the surface type older Android versions require for a camera preview
    // surface.
    this.holder
        .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  /** 撮影回数を1増やして保存し、その値を返す */
  static int incrementTakeCount() {
    // Reads the stored "TakeCount" value, adds one and writes it back as text, so the stored count
    // and the returned value are the same.
    int count = FileStore.readInt(OresamacmrActivity.instance, "TakeCount") + 1;
    FileStore.writeFile(OresamacmrActivity.instance, "TakeCount", Integer.toString(count));
    return count;
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int w,
      int h) {
    // camera is null when Camera.open failed in surfaceCreated, and then nothing is configured.
    if (this.camera == null) return;
    Camera.Parameters p = this.camera.getParameters();

    // サポートされる写真サイズの取得
    List<Camera.Size> pictureSizes = this.camera.getParameters()
        .getSupportedPictureSizes();
    Camera.Size pictureSize = null;
    {
      // 目的の解像度を取得
      int dw = (int) (CameraPreview2.getScreenWidth() * 1.5f);
      // The target is 1.5 times the size that CameraPreview2 reports; for example, 800x480 gives
      // dw 1200, dh 720 and a ratio of about 1.667.
      int dh = (int) (CameraPreview2.getScreenHeight() * 1.5f);
      double ratio = dw / (double) dh;
      if (pictureSizes != null) {
        // 縦横比の許容誤差を広げながら、目的の高さ以下で最も近い写真サイズを探す
        double diff = Double.MAX_VALUE;
        // The aspect tolerance grows in steps of 0.02 from 0 to 1.98, and within a step the size
        // whose height is at most dh and nearest to it wins. For example, 1280x720 (aspect 1.778,
        // which is 0.111 off) is first accepted at step 0.12 and is chosen because its height 720
        // equals dh.
        for (int diff_accept_percent = 0; diff_accept_percent < 100; diff_accept_percent++) {
          double diff_rate = 0.02d * diff_accept_percent;
          for (Camera.Size size : pictureSizes) {
            double aspect = (double) size.width / size.height;
            if (Math.abs(aspect - ratio) > diff_rate) continue;

            if (size.height <= dh && Math.abs(size.height - dh) < diff) {
              diff = Math.abs(size.height - dh);
              pictureSize = size;
            }
          }
          // 写真サイズが決定していれば抜ける
          if (pictureSize != null) break;
        }
        // Used only when no size passed any tolerance step; it takes the nearest height at most
        // dh, whatever its shape.
        if (pictureSize == null) {
          // 縦横比を問わず、目的の高さ以下で最も近い写真サイズを探す
          double diff2 = Double.MAX_VALUE;
          for (Camera.Size size : pictureSizes) {
            if (size.height <= dh && Math.abs(size.height - dh) < diff2) {
              diff2 = Math.abs(size.height - dh);
              pictureSize = size;
            }
          }
        }
      }
    }

    // サポートされるプレビューサイズの取得
    List<Camera.Size> previewSizes = this.camera.getParameters()
        .getSupportedPreviewSizes();
    Camera.Size previewSize = null;

    // 写真サイズの縦横比
    double ratio = pictureSize.width
        / (double) pictureSize.height;
    // The tolerance starts at 0.01 and grows by 0.01 on each pass with no upper limit, so the loop
    // stops at the first tolerance that admits any preview size. Among the admitted sizes the
    // tallest wins, so the preview shape follows the chosen picture size as closely as the list
    // allows.
    double diff_rate = 0d;

    while (true) {
      diff_rate += 0.01d;
      for (Camera.Size size : previewSizes) {
        double aspect = (double) size.width / size.height;
        if (Math.abs(aspect - ratio) > diff_rate)
          continue;

        if (previewSize == null) {
          previewSize = size;
        } else if (previewSize.height < size.height) {
          previewSize = size;
        }
      }
      // プレビューサイズが決定していれば抜ける
      if (previewSize != null)
        break;
    }

    // The sizes are only recorded in p; they take effect when setParameters runs below, which
    // happens before startPreview, so the preview starts at the chosen size.
    p.setPictureSize(pictureSize.width,
        pictureSize.height);
    p.setPreviewSize(previewSize.width,
        previewSize.height);

    ViewGroup.LayoutParams lp = this.getLayoutParams();
    int srcH = p.getPreviewSize().height;
    int srcW = p.getPreviewSize().width;
    // The preview is scaled to fill w or h while keeping its aspect ratio. For example, a 640x480
    // preview on an 800x480 surface takes the first branch: width 800, height 480*800/640 = 600.
    if ((double) srcH / srcW > (double) h / w){
      lp.width = w;
      lp.height = srcH * w / srcW;
    } else {
      lp.width = srcW * h / srcH;
      lp.height = h;
    }

    this.setLayoutParams(lp);
    this.camera.setParameters(p);
    this.camera.startPreview();

  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    try {
      // If open or setPreviewDisplay throws, the error is only logged; when open itself failed,
      // camera stays null and the other callbacks return early.
      this.camera = Camera.open();
      this.camera.setPreviewDisplay(holder);
    } catch (Exception e) {
      Log.e("", e.toString());
    }
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    if (this.camera == null) return;
    // The preview callback is cleared and the preview stopped before release, and camera is nulled
    // so later callbacks see no camera until surfaceCreated opens one again.
    this.camera.setPreviewCallback(null);
    this.camera.stopPreview();
    this.camera.release();
    this.camera = null;
  }

  @Override
  public final void onAutoFocus(boolean success, Camera camera) {
    /*
     *  オートフォーカス完了：別スレッドからシャッター処理を投げる
     */
    this.autoFocusHandler = new Handler();
    // The handler is created here, so it is bound to the looper of the thread that delivers this
    // callback, and the new thread posts ShutterTask back onto it. This runs whether or not
    // success is true.
    new Thread(new AutoFocusRunnable(this, camera)).start();
  }

  /**
   * Replaced on every autofocus callback; AutoFocusRunnable reads it through the preview.
   */
  public Handler autoFocusHandler;

  /**
   * Camera.ShutterCallback
   * シャッターをおろしたことをリスナ
   */
  Camera.ShutterCallback shutterCallback = new ShutterListener(this);

  /**
   *   メッセージハンドラ
   *   撮影した画像を受け取り画面に表示する
   */
  private final Handler imageHandler = new ImageMessageHandler(this);
 
  @Override
  public final void onPictureTaken(byte[] pixel, Camera camera) {
    // Any exception not caught by the inner blocks, such as one from decoding or drawing, lands in
    // the outer catch and silently skips everything after it, including the buttons.
    try{
      // Bitmapオプションの生成
      BitmapFactory.Options bfo = new BitmapFactory.Options();
      // RawデータをBitmapに変換
      Bitmap srcImage = BitmapFactory.decodeByteArray(pixel, 0, pixel.length, bfo);
      Bitmap dstImage = null;
      {
      CameraPreview2 p2 = CameraPreview2.instance;
      //////////////////////////////
      // 重ね画像の取得
      Bitmap overlay = p2.getOverlayBitmap();

      // 合成先画像の生成
      dstImage = Bitmap.createBitmap(srcImage.getWidth(),
                                srcImage.getHeight(),
                                Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(dstImage);
      canvas.drawBitmap(srcImage, null,
          new Rect(0,0, srcImage.getWidth(), srcImage.getHeight()), null);

      // 重ね画像を基準位置から描画
      int top = (int) (srcImage.getHeight() * 0.6) - overlay.getHeight();
      // The overlay's bottom edge sits at 60% of the photo height; for example, a 1200-high photo
      // with a 300-high overlay gives top 420 and bottom 720.
      int bottom = top + overlay.getHeight();
      int left, right;
      // On the left side the overlay extends 10% of its width past the centre line; otherwise it
      // starts 10% of its width before it. For width 2000 and overlay width 500, that gives
      // 550..1050 or 950..1450.
      if (CameraPreview2.instance.leftSide) {
        // 画面中心の左側に配置
        left = (int) (srcImage.getWidth() / 2 - overlay.getWidth() + overlay.getWidth() * 0.1f);
        right = left + overlay.getWidth();
      } else {
        left  = (int) (srcImage.getWidth() / 2 - (overlay.getWidth() * 0.1f));
        right = left + overlay.getWidth();
      }
      canvas.drawBitmap(overlay, null,
          new Rect(left, top, right, bottom), null);
      }
      //////////////////////////////////////////////////////////////////
      {
      // The bitmap travels in a Bundle under "data" to imageHandler, which shows it on the thread
      // that constructed this view.
      Message message = new Message();
      Bundle data = new Bundle();
      data.putParcelable("data", dstImage);
      message.setData(data);

      imageHandler.sendMessage(message);
    }
      //////////////////////////////////////////////////////////////////
      try{
        // ファイル生成
        String path = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(path + "/BigMouthCamera");
        // mkdir creates only the last directory level and its result is not checked, so a failure
        // shows up only as the write below failing.
        if (!dir.exists()) dir.mkdir();
        long date = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Names have one-second resolution, so two shots in the same second get the same path, and
        // the later write replaces the earlier file.
        String filename = dateFormat.format(new Date(date)) + ".jpg";
        String filepath = dir + "/" + filename;

        // 画像の保存
        try{
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // The composite is compressed at quality 100 into memory before the file is opened.
          dstImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);

          // ファイル生成
          byte[] bits = baos.toByteArray();
          FileOutputStream fos = null;
          try{
            fos = new FileOutputStream(filepath);
            fos.write(bits);
            fos.close();
          } catch (Exception e) {
            // Closes the stream after a failed write, then rethrows so the catch below logs the
            // error.
            if (fos != null) fos.close();
            throw e;
          }
        } catch (Exception e) {
          Log.e("", e.toString());
        }
          
        // サムネイルデータベース保存
        try{
          // 画像をサムネイルデータベースに登録
          lastSavedPath = filepath;
          ContentValues values = new ContentValues();
          // One millisecond timestamp fills all three date columns.
          long rawDate = System.currentTimeMillis();
          values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
          values.put(MediaStore.Images.Media.DATA, filepath);
          // If the write failed, File.length() is 0 for a missing file, so a zero size is
          // recorded; lastSavedPath is set either way.
          values.put(MediaStore.Images.Media.SIZE, new File(filepath).length());
          values.put(MediaStore.Images.Media.DATE_ADDED, rawDate);
          values.put(MediaStore.Images.Media.DATE_TAKEN, rawDate);
          values.put(MediaStore.Images.Media.DATE_MODIFIED, rawDate);
          getContext().getContentResolver()
              .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception cre){
        }
      } catch (Exception ste){
      }
      // GUIの表示非表示：戻るボタンの表示
      OresamacmrActivity.instance.backButton
          .setVisibility(View.VISIBLE);

      // GUIの表示非表示：削除ボタンの表示
        OresamacmrActivity.instance.deleteButton
            .setVisibility(View.VISIBLE);

      // Only the tweet button on the side opposite the overlay is shown: leftSide shows the right
      // button, otherwise the left one.
      CameraPreview2 p2 = CameraPreview2.instance;
      // GUIの表示非表示：ツイートボタンの表示
      if (p2.leftSide ) {
        OresamacmrActivity.instance.twitterRightButton
          .setVisibility(View.VISIBLE);
      } else {
        OresamacmrActivity.instance.twitterLeftButton
        .setVisibility(View.VISIBLE);
      }
    } catch(Exception e) {
    }
  }
}
