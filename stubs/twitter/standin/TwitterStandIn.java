/*
 * Stand-in for Twitter's servers, which can't be had here: a small working replacement for the
 * OAuth 1.0a sign-in and the posting calls that twitter4j-core 4.0.7 makes.
 *   POST /oauth/request_token   issues a request token and keeps its callback
 *   GET  /oauth/authorize       (the sign-in page) redirects a request token it issued to that
 *                               callback with a fresh oauth_verifier
 *   POST /oauth/access_token    exchanges that token and verifier for an access token and secret
 *   GET  /1.1/account/verify_credentials.json and POST /1.1/statuses/update_with_media.json
 *                               take only an access token it issued (401 otherwise)
 * Each tweet is kept in FOLDER as N.txt (its text) and N.jpg (its image).
 * Run: java stubs/twitter/standin/TwitterStandIn.java PORT FOLDER   (it listens on 127.0.0.1)
 */
package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public final class TwitterStandIn {
  /** request token -> its callback */
  private final Map<String, String> callbacks = new ConcurrentHashMap<>();
  /** request token -> the verifier of its sign-in */
  private final Map<String, String> verifiers = new ConcurrentHashMap<>();
  /** access token -> its user's id */
  private final Map<String, Long> users = new ConcurrentHashMap<>();
  private final AtomicLong ids = new AtomicLong();
  private final File folder;

  private TwitterStandIn(File folder) {
    this.folder = folder;
  }

  public static HttpServer start(int port, File folder) throws IOException {
    folder.mkdirs();
    TwitterStandIn standIn = new TwitterStandIn(folder);
    HttpServer server =
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", standIn::handle);
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]), new File(args[1]));
  }

  private void handle(HttpExchange x) throws IOException {
    byte[] body = x.getRequestBody().readAllBytes();
    String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
    Map<String, String> p = params(x.getRequestHeaders().getFirst("Authorization"), ",");
    p.putAll(params(x.getRequestURI().getRawQuery(), "&"));
    if (!type.startsWith("multipart/")) {
      p.putAll(params(new String(body, ISO_8859_1), "&"));
    }
    String token = String.valueOf(p.get("oauth_token"));
    Long user = this.users.get(token);
    String path = x.getRequestURI().getPath();
    int code = 200;
    String answer = "";
    if (path.equals("/oauth/request_token")) {
      String requestToken = newToken();
      this.callbacks.put(requestToken, String.valueOf(p.get("oauth_callback")));
      answer = "oauth_token=" + requestToken + "&oauth_token_secret=" + newToken()
          + "&oauth_callback_confirmed=true";
    } else if (path.equals("/oauth/authorize") && this.callbacks.containsKey(token)) {
      String verifier = newToken();
      this.verifiers.put(token, verifier);
      x.getResponseHeaders().set("Location",
          this.callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
      code = 302;
    } else if (path.equals("/oauth/access_token")
        && this.verifiers.remove(token, String.valueOf(p.get("oauth_verifier")))) {
      this.callbacks.remove(token);
      long id = this.ids.incrementAndGet();
      String accessToken = id + "-" + newToken();
      this.users.put(accessToken, id);
      answer = "oauth_token=" + accessToken + "&oauth_token_secret=" + newToken() + "&user_id="
          + id + "&screen_name=user" + id;
    } else if (user == null) {
      code = 401;
      answer = "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}";
    } else if (path.equals("/1.1/account/verify_credentials.json")) {
      answer = userJson(user);
    } else if (path.equals("/1.1/statuses/update_with_media.json")) {
      long id = this.ids.incrementAndGet();
      String text = "";
      String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
      for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
        int end = part.indexOf("\r\n\r\n");
        String head = end < 0 ? "" : part.substring(0, end);
        if (!head.contains("form-data")) {
          continue;
        }
        byte[] value = part.substring(end + 4, part.length() - 2).getBytes(ISO_8859_1);
        if (head.contains("name=\"status\"")) {
          text = new String(value, UTF_8);
        } else if (head.contains("name=\"media[]\"")) {
          Files.write(new File(this.folder, id + ".jpg").toPath(), value);
        }
      }
      Files.write(new File(this.folder, id + ".txt").toPath(), text.getBytes(UTF_8));
      answer = "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":\""
          + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"user\":" + userJson(user) + "}";
    } else {
      code = 404;
    }
    byte[] out = answer.getBytes(UTF_8);
    x.getResponseHeaders().set("Content-Type", answer.startsWith("{") ? "application/json"
        : "text/plain");
    x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
    x.getResponseBody().write(out);
    x.close();
  }

  private static String newToken() {
    return UUID.randomUUID().toString().replace("-", "");
  }

  private static String userJson(long id) {
    return "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"screen_name\":\"user" + id + "\"}";
  }

  /** Parses "a=1&b=2" or an OAuth header's a="1", b="2". */
  private static Map<String, String> params(String s, String separator) {
    Map<String, String> m = new HashMap<>();
    if (s != null) {
      for (String pair : s.replaceFirst("^OAuth ", "").split(separator)) {
        int i = pair.indexOf('=');
        if (i > 0) {
          m.put(pair.substring(0, i).trim(),
              URLDecoder.decode(pair.substring(i + 1).replace("\"", ""), UTF_8));
        }
      }
    }
    return m;
  }
}
