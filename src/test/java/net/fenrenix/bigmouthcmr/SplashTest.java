package net.fenrenix.bigmouthcmr;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
  private static final byte[] DATA = "id,name\n1,fuki\n".getBytes(UTF_8);
  private HttpServer server;
  private final AtomicInteger asked = new AtomicInteger();

  /** The data host, at downloads.example:80 through stubs/hosts. */
  private void serve(int code) throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
    server.createContext("/info/data.csv", x -> {
      // The declared length equals the body, so the client reads it whole; the counter goes up
      // only after the exchange closes, so a test waiting on it knows the reply went out.
      x.sendResponseHeaders(code, DATA.length);
      x.getResponseBody().write(DATA);
      x.close();
      asked.incrementAndGet();
    });
    server.start();
  }

  @After
  public void stop() {
    // Both tests call serve, so there is always a server to stop, and stopping with no delay frees
    // port 80 for the next test.
    server.stop(0);
  }

  private SplashActivity launch() {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    // Nothing may be started before the splash delay has passed.
    assertNull(shadowOf(splash).peekNextStartedActivity());
    // Advancing the looper clock by the 500 ms delay runs SplashRunnable.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    return splash;
  }

  @Test
  public void splashOpensCameraScreenAndDownloadsData() throws Exception {
    serve(200);
    SplashActivity splash = launch();
    assertEquals(OresamacmrActivity.class.getName(),
        shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    assertTrue(splash.isFinishing());
    File data = splash.getFileStreamPath("data.csv");
    // The download runs on its own thread, so the test waits until the whole body is on disk.
    Await.until(() -> data.length() == DATA.length);
    assertArrayEquals(DATA, Files.readAllBytes(data.toPath()));
  }

  @Test
  public void nothingIsWrittenOnNon200() throws Exception {
    serve(404);
    SplashActivity splash = launch();
    Await.until(() -> asked.get() == 1);
    // Once the server has answered, the sleep gives the download thread time to write anything it
    // would, so the absence check does not pass too early.
    Thread.sleep(300);
    assertFalse(splash.getFileStreamPath("data.csv").exists());
  }
}
