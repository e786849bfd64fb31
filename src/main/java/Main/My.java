/*
 * Entry point: on first start it builds the shared GameCanvas, loads saved scores and shows the
 * splash on layer 0. The static fields are handles other screens use to swap layers. startGame and
 * showMenu load graphics before building their screen, and destroyApp saves scores before quitting
 * the canvas.
 */
package Main;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.GameData;
import unnamed.GameMenu;
import unnamed.GameScreen;
import unnamed.LoadingScreen;
import unnamed.SplashScreen;

public class My extends MIDlet {
  public static My instance;
  public static GameCanvas canvas;
  public static GameScreen gameScreen;
  public static LoadingScreen loadingScreen;
  public static SplashScreen splashScreen;
  public static boolean started = false;

  public My() {
    instance = this;
  }

	public void startApp() throws MIDletStateChangeException {
		// startApp can run again after a pause, so the started flag keeps the canvas and splash
		// from being rebuilt.
		if (!started) {
			canvas = new GameCanvas(this);
      canvas.fps = 10;
			canvas.backgroundColor = 0x695000;
      canvas.enabled = false;
      GameData.loadScores();
			splashScreen = new SplashScreen();
			canvas.setLayer(splashScreen, 0);
      started = true;
    }
	}

  public static void startGame() {
    GameData.instance.loadSprites();
    gameScreen = new GameScreen();
    canvas.setLayer(gameScreen, 0);
  }

  public static void showMenu(int start) {
    GameData.instance.loadGraphics();
    new GameMenu(start);
  }

  public void pauseApp() { }

  public void destroyApp(boolean unconditional) {
    GameData.saveScores();
    canvas.quit();
  }
}
