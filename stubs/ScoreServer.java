// A stand-in for the game's score server (scores.example/skore.php), which cannot be had here.
// It is not the real server: it takes a score, prints it and answers "ok", or answers "error".
// Run: java stubs/ScoreServer.java [port]   (default 8080), then start the game with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> so that its request comes here.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ScoreServer {
  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/skore.php", ScoreServer::score);
    server.start();
    System.out.println("score server on port " + port);
  }

  // takes jmeno (the player's name), rekord (the score), game (SaLb or SaLf) and key
  static void score(HttpExchange exchange) throws IOException {
    Map<String, String> query = new HashMap<>();
    String raw = exchange.getRequestURI().getRawQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    String answer = "error";
    if (query.containsKey("jmeno") && query.containsKey("rekord") && query.containsKey("game") && wellFormed(query.get("key"))) {
      answer = "ok";
      System.out.println("score: " + query.get("jmeno") + " " + query.get("rekord") + " " + query.get("game"));
    }
    byte[] body = answer.getBytes("US-ASCII");
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  // 32 letters A-P whose pairs XOR back to 0..15, as GameData.buildRequestKey makes them
  static boolean wellFormed(String key) {
    if (key == null || !key.matches("[A-P]{32}")) return false;
    for (int i = 0; i < 16; i++) {
      if (((key.charAt(i * 2) - 'A') ^ (key.charAt(i * 2 + 1) - 'A')) != i) return false;
    }
    return true;
  }
}
