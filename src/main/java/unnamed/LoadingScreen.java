/*
 * Overlay on canvas layer 2 that closes two bars over the screen, runs a mode-specific layer
 * change on a worker thread behind them, then opens and removes itself. paint drives the states:
 * fade-in, then the thread starts while loading text and bar show. run sets state 2 once its work
 * and a 500 ms hold finish, and that state fades out.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Loading.
public final class LoadingScreen
    extends ScrollPanel implements Runnable {
  private int fadeProgress = 0;
  private int state = 0;
  private int clipHeight;
  private Thread thread;
  public int mode;

  public int progressTarget = -1;
  private int loadedAmount = 0;
  private int gfxBarCounter = 0;
  private int gfxBarValue = 0;

  private Font font;

  public LoadingScreen(int _mode) {
    gfxBarCounter = 0;
    gfxBarValue = 0;
    mode = _mode;
    Main.My.canvas.setLayer(this, 2);
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    thread = new Thread(this);
  }

  public void paint(Graphics g) {
    super.paint(g);
    g.setColor(0xffda51);
    // Each bar covers fadeProgress/200 of the height, so at 100 they meet. The clips show the
    // backdrop's upper half along the top bar's edge and its lower half along the bottom bar's,
    // joining into one image when closed.
    clipHeight = GameCanvas.logicalHeight * fadeProgress / 200;
    g.fillRect(0, 0, GameCanvas.logicalWidth, clipHeight);
    g.fillRect(0, GameCanvas.logicalHeight - clipHeight, GameCanvas.logicalWidth, clipHeight);
    g.setClip(0, clipHeight - GameData.imageBackdrop.getHeight() / 2,
		    GameCanvas.logicalWidth, GameData.imageBackdrop.getHeight() / 2);
    g.drawImage(GameData.imageBackdrop, 0, clipHeight +
            GameData.imageBackdrop.getHeight() / 2,
            Graphics.BOTTOM | Graphics.LEFT);
    g.setClip(0, GameCanvas.logicalHeight - clipHeight,
		    GameCanvas.logicalWidth, GameData.imageBackdrop.getHeight() / 2);
    g.drawImage(GameData.imageBackdrop, 0, GameCanvas.logicalHeight -
            clipHeight - GameData.imageBackdrop.getHeight() / 2,
            Graphics.TOP | Graphics.LEFT);
    g.setClip(0, 0, GameCanvas.logicalWidth, GameCanvas.logicalHeight);

    switch (state) {
    case 0:  // Fade in.
      // The thread starts on the first paint that already finds fadeProgress at 100, so the closed
      // bars are drawn before work begins. From 0 that is the eighth paint: 16, 32 ... 96, then
      // clamped to 100.
      if (fadeProgress == 100) {
        state = 1;
        drawLoading(g);
        thread.start();
      }
      fadeProgress += 16;
      if (fadeProgress >= 100) fadeProgress = 100;
	    break;
    case 1:  // Idle.
      drawLoading(g);
      break;
    case 2:  // Fade out.
      try { thread.join(); } catch (Exception e) { e.printStackTrace(); }
      fadeProgress -= 16;
      // From 100 the layer is removed on the seventh fade-out paint (84 ... 4, then -12).
      if (fadeProgress <= 0) {
        Main.My.canvas.setLayer(null, 2);
      }
      break;
    }
	}

	private void drawLoading(Graphics g) {
    g.setFont(font);
    GameCanvas.drawShadowedString(g, Main.My.canvas.getString("loading"),
            GameCanvas.logicalWidth / 2, GameCanvas.logicalHeight / 2 + font.getHeight() / 2,
            0xffffff, 0x737373, 1,
            Graphics.BOTTOM | Graphics.HCENTER);
    if (progressTarget != -1) {
      // The outline gfxBarCounter grows by width/8 each paint up to width - 8. It jumps to that
      // maximum once the fill gfxBarValue passes it; the fill is computed through FixedDecimal
      // from width - 10, progressTarget and loadedAmount.
      if (gfxBarCounter >= GameCanvas.logicalWidth - 8) gfxBarCounter = GameCanvas.logicalWidth - 8;
      gfxBarValue = FixedDecimal.multiplyBy(FixedDecimal.ratio(GameCanvas.logicalWidth - 10, progressTarget), loadedAmount).getInt();
      if (gfxBarCounter < gfxBarValue) gfxBarCounter = GameCanvas.logicalWidth - 8;
      g.setColor(0xffc60c);
      g.fillRect(4, GameCanvas.logicalHeight - 15, gfxBarCounter, 12);
      g.setColor(0xeea504);
      g.drawRect(4, GameCanvas.logicalHeight - 15, gfxBarCounter, 12);
      g.fillRect(5, GameCanvas.logicalHeight - 14, gfxBarValue, 11);
      gfxBarCounter += GameCanvas.logicalWidth / 8;
    }
	}

	public void run() {
    switch (mode) {
    case 0:  // Game.
      Main.My.canvas.stopSound();
      Main.My.canvas.setLayer(null, 0);
      GameData.collectGarbage();
      System.gc();
      Main.My.startGame();
      break;
    case 1:  // Result.
      Main.My.canvas.stopSound();
      Main.My.canvas.setLayer(null, 0);
      GameData.instance.releaseSprites();
      Main.My.gameScreen = null;
      System.gc();
      Main.My.showMenu(0);
      break;
	case 3:  // Main menu from splash.
      Main.My.canvas.setLayer(null, 0);
      GameData.instance.imageMenu = null;
      Main.My.splashScreen.releaseImages();
      Main.My.splashScreen = null;
      System.gc();
      Main.My.started = true;
      Main.My.showMenu(1);
	  break;
    }
		// Busy-waits so the overlay stays closed at least 500 ms after the work before the
		// fade-out.
		long timer = System.currentTimeMillis();
    while (System.currentTimeMillis() - timer < 500) { }
    state = 2;
	}

	public void setProgressTarget(int target) {
    progressTarget = target;
    // Resetting gfxBarCounter restarts the outline growth for the new target.
    gfxBarCounter = 0;
	}

	public void advance() {
    // Capped at progressTarget, so before a target is set loadedAmount is held at -1; each step
    // pauses the calling thread 10 ms.
    loadedAmount++;
    if (loadedAmount > progressTarget) loadedAmount = progressTarget;
    try { Thread.sleep(10); } catch (InterruptedException e) { }
  }

	public void addLoad(int value) {
    loadedAmount += value;
    if (loadedAmount > progressTarget) loadedAmount = progressTarget;
    try { Thread.sleep(10); } catch (InterruptedException e) { }
  }
}
