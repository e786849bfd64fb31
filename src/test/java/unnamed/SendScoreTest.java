/*
 * Runs a score server script as a separate java process on a free port and points the HTTP proxy
 * properties at it before the MIDlet starts, so the MIDlet's score requests reach that process.
 * Each send goes through the High scores menu. The test checks the alert text and the line the
 * server prints for each request it receives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// High scores, Send score, against the stand-in score server of stubs/, reached through the proxy setting.
public class SendScoreTest {
  static Process server;
  static BufferedReader serverOut;

  @BeforeClass
  public static void start() throws Exception {
    int port = freePort();
    server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "stubs/ScoreServer.java", "" + port).redirectErrorStream(true).start();
    serverOut = new BufferedReader(new InputStreamReader(server.getInputStream()));
    // Blocks until the server prints its first line, so no request is sent before it listens.
    assertEquals("score server on port " + port, serverOut.readLine());
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + port);
    Host.start();
  }

  @AfterClass
  public static void stop() {
    server.destroy();
  }

  @Test
  public void sendingShowsSentFailedOrNoScore() throws Exception {
    GameData.resetScores();
    Host.choose(1);
    Host.waitFor("High scores");
    assertEquals("There is no score to send.", send(0));

    GameData.insertBestScore(340, "BOB");
    GameData.insertFastestTime(95, "CY");
    assertEquals("Score sent.", send(0));
    // The server prints one line per score it receives: the name, the value, then SaLb for a best
    // score or SaLf for a fastest time.
    assertEquals("score: BOB 340 SaLb", serverOut.readLine());
    assertEquals("Score sent.", send(1));
    assertEquals("score: CY 95 SaLf", serverOut.readLine());

    // nothing listens on the port
    System.setProperty("http.proxyPort", "" + freePort());
    // A newly freed port has no listener, so the connection fails.
    assertEquals("Sending failed.", send(0));
  }

  // from High scores: Send score, then the best score (0) or the fastest time (1); returns the alert's text
  private static String send(int which) throws Exception {
    Host.choose(2);
    Host.waitFor("Send score");
    Host.choose(which);
    long end = System.currentTimeMillis() + 30000;
    while (!(Host.current() instanceof Alert) && System.currentTimeMillis() < end) Thread.sleep(10);
    String text = ((Alert) Host.current()).getString();
    Host.waitFor("High scores");
    return text;
  }

  private static int freePort() throws Exception {
    // Port 0 lets the system pick an unused port, which is released once its number is read.
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    return port;
  }
}
