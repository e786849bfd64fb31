/*
 * Splash sequence painted as a stage machine: one logo, a second logo, then the menu background.
 * Each is faded in by drawImageClipped as fadeLevel rises 6 per paint to 100. A worker thread
 * started in the first stage loads game data and sets loaded. The last stage waits for it before
 * handing over to a LoadingScreen in mode 3, and fire and both soft keys request a skip.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
    extends ScrollPanel implements Runnable {

  private int stage = 0;
  private Thread thread;
  private int fadeLevel = 0;
  private int fadeSign = 1;
  private Image redbossImage, icqImage;
  private boolean loaded = false;
  private boolean skipRequested = false;
  private boolean firstPaint = true;
  private long stageStartTime;

  public SplashScreen() {
    try {
      redbossImage = Image.createImage("/redboss.png");
      icqImage = Image.createImage("/icq.png");
    } catch (IOException e) { e.printStackTrace(); }
    thread = new Thread(this);
    // On an inactive canvas fadeLevel starts above 100, so the image shows fully on the first
    // paint.
    if (!Main.My.canvas.isActive()) fadeLevel = 101;
  }

  public void paint(Graphics g) {
    super.paint(g);
    if (firstPaint) {
      g.setColor(0xffffff);
      g.fillRect(0, 0, GameCanvas.logicalWidth, GameCanvas.logicalHeight);
      firstPaint = false;
    }
    // Any NullPointerException abandons the rest of this paint, including the fade step and key
    // clearing.
    try {
      switch (stage) {
        case 0:  // ICQ, max at 3 secs.
          // Reaching full fade starts the 3 s timer and, once, the loader thread; from 0 that
          // takes 17 steps (96, then 102 clamped).
          if (fadeLevel > 100) {
            stageStartTime = System.currentTimeMillis();
            if (!thread.isAlive() && !loaded) thread.start();
            fadeSign = 0; fadeLevel = 100;
          }
          GameCanvas.drawImageClipped(g, icqImage, GameCanvas.logicalWidth / 2,
                  GameCanvas.logicalHeight / 2, fadeLevel, Graphics.VCENTER | Graphics.HCENTER);
          if ((skipRequested || System.currentTimeMillis() -
                  stageStartTime > 3000) && fadeLevel == 100) {
            skipRequested = false;
            stage = 1;
            // Later stages start their timer on entry, so their fade-in counts toward the wait.
            stageStartTime = System.currentTimeMillis();
            fadeLevel = 0; if (!Main.My.canvas.isActive()) {
              fadeLevel = 101;
            }
            fadeSign = 1;
          }
          break;
        case 1:  // Redboss.
          if (fadeLevel > 100) { fadeSign = 0; fadeLevel = 100; }
          GameCanvas.drawImageClipped(g, redbossImage, GameCanvas.logicalWidth / 2, GameCanvas.logicalHeight / 2,
                  fadeLevel, Graphics.VCENTER | Graphics.HCENTER);
          // The second logo holds until imageMenu is set, since the next stage draws it.
          if (GameData.instance.imageMenu == null) break;
          if ((skipRequested || System.currentTimeMillis() - stageStartTime > 3000) &&
                  fadeLevel == 100) {
            skipRequested = false;
            fadeSign = 0;
            fadeLevel = 0; stage = 2;
            if (!Main.My.canvas.isActive()) fadeLevel = 101;
            fadeSign = 1;
            stageStartTime = System.currentTimeMillis();
          }
          break;
        case 2:  // Menu background.
          if (fadeLevel > 100) { fadeSign = 0; fadeLevel = 100; }
          GameCanvas.drawImageClipped(g, GameData.instance.imageMenu,
                  GameCanvas.logicalWidth / 2, GameCanvas.logicalHeight, fadeLevel,
                  Graphics.BOTTOM | Graphics.HCENTER);
          if (!loaded) {
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            GameCanvas.drawShadowedString(g, Main.My.canvas.getString("loading"),
                    GameCanvas.logicalWidth / 2, GameCanvas.logicalHeight - 2, 0xffffff, 0x000000,
                    1, Graphics.BOTTOM | Graphics.HCENTER);
          }
          if ((loaded && (skipRequested || System.currentTimeMillis() -
                  stageStartTime > 6000)) && fadeLevel == 100) {
            skipRequested = false;
            stage = 3;
          }
          break;
        case 3:  // Hand over to the loading screen.
          if (!Main.My.canvas.isActive()) g.drawImage(GameData.instance.imageMenu,
                  GameCanvas.logicalWidth / 2, GameCanvas.logicalHeight, Graphics.BOTTOM | Graphics.HCENTER);
          // Checking layer 2 keeps repeated stage-3 paints from creating a second LoadingScreen.
          if (Main.My.canvas.getLayer(2) == null) {
            Main.My.loadingScreen = new LoadingScreen(3);
          }
      }
      fadeLevel += 6 * fadeSign;
      // Key flags are cleared every paint, so skips arrive only through the onFire and soft-key
      // callbacks.
      InputState.clearKeys();
    } catch (NullPointerException e) { }
  }

  public void run() {
    GameData.loadDataFiles();
    GameData.startGameData();
    loaded = true;
  }

  public void releaseImages() {
    redbossImage = null;
    icqImage = null;
  }

  public void onFire() {
    onLeftSoftKey();
  }

  public void onRightSoftKey() {
    onLeftSoftKey();
  }

  public void onLeftSoftKey() {
    skipRequested = true;
  }
}
