package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

import Main.My;

// The game, from the main menu to the result, the name entry and back.
public class GameTest {
  private static Graphics screen;
  // the pushes of each side
  private static int[] pushes;

  @BeforeClass
  public static void start() throws Exception {
    Host.start();
    // A 128 by 128 image stands in for the screen the test paints frames on.
    screen = Image.createImage(128, 128).getGraphics();
  }

  // New game, 1 player, Beginner, Blue: the computer answers each push, and the player's score takes a name.
  @Test
  public void onePlayerGameAgainstTheComputer() throws Exception {
    GameData.resetScores();
    // New game, then 1 player, Beginner and Blue.
    Host.choose(0);
    Host.waitFor("New game");
    Host.choose(0);
    Host.waitFor("Difficulty");
    Host.choose(0);
    Host.waitFor("Your colour");
    Host.choose(0);
    GameScreen game = play(false);

    assertTrue(pushes[0] > 0 && pushes[1] > 0);
    assertTrue("the computer answers each push", Math.abs(pushes[0] - pushes[1]) <= 1);
    int score = game.scores[0];
    assertTrue(score > 0);
    // 2 and 3 give "A" and "D"; enterName adds a 4 and deletes it.
    enterName(Canvas.KEY_NUM2, Canvas.KEY_NUM3);
    assertEquals(score, GameData.bestScores[0]);
    assertEquals("AD", GameData.bestNames[0]);
  }

  // New game, 2 players with Time on: two people play both sides; the winner's score and time take the name.
  @Test
  public void twoPlayerGameWithTime() throws Exception {
    GameData.resetScores();
    GameData.timeEnabled = true;
    Host.choose(0);
    Host.waitFor("New game");
    Host.choose(1);
    GameScreen game = play(true);

    // turn still holds the winner, as it does not pass at game over.
    int score = game.scores[game.turn];
    assertTrue(score >= GameScreen.TARGET_SCORE);
    enterName(Canvas.KEY_NUM9);
    assertEquals(score, GameData.bestScores[0]);
    assertEquals("W", GameData.bestNames[0]);
    assertTrue(GameData.fastestTimes[0] > 0);
    assertEquals("W", GameData.fastestNames[0]);
  }

  // Plays with the arrows and fire until the result shows.
  private GameScreen play(boolean twoPlayers) throws Exception {
    ownFrames();
    while (My.gameScreen == null || My.canvas.getLayer(2) != null) frame();
    GameScreen game = My.gameScreen;
    assertTrue(game == My.canvas.getLayer(0));
    // So that the time is over zero and the fastest table takes it.
    Thread.sleep(1100); // the game lasts a second or more
    pushes = new int[2];
    // state holds the state of the frame before, so that a push shows as a step from 0 to 1.
    for (int state = 0; game.state < 2; state = game.state) {
      if (game.state == 0 && (twoPlayers || game.turn == GameData.colorIndex)) {
        // The person's side plays the Expert's choice with one player, level 0 with two.
        int target = new GemBoard(twoPlayers ? 0 : 2).chooseMove(game.board.tiles, game.cube, game.nextCube);
        while (game.cursor != target) key(My.canvas.getKeyCode(game.cursor < target ? Canvas.RIGHT : Canvas.LEFT));
        key(Canvas.KEY_NUM5);
      } else {
        frame();
      }
      // turn is still the pusher's during CRUSH, so the push counts for that side.
      if (state == 0 && game.state == 1) pushes[game.turn]++;
    }
    return game;
  }

  // From the result: 5 brings up the name entry, the keys type, a typo (4) that the left soft key deletes,
  // the right soft key confirms and the main menu follows.
  private void enterName(int... keys) throws Exception {
    key(Canvas.KEY_NUM5);
    assertTrue(My.canvas.getLayer(1) instanceof TextEntry);
    assertEquals(1, My.canvas.mode);
    for (int i = 0; i < keys.length; i++) key(keys[i]);
    key(Canvas.KEY_NUM4);
    softKey("SOFT1");
    // SOFT1 dropped the typo; SOFT2 confirms the name.
    softKey("SOFT2");
    while (!(Host.current() instanceof List)) frame();
    Host.waitFor("Slide-a-Lama");
    assertEquals(0, My.canvas.mode);
    assertEquals(null, My.canvas.getLayer(1));
    assertEquals(null, My.gameScreen);
  }

  // The test paints the frames in place of the canvas's own thread, so that each key press meets a frame.
  private static void ownFrames() throws InterruptedException {
    My.canvas.hideNotify();
    // Gives the canvas's own thread time to stop before the test paints.
    Thread.sleep(100);
  }

  private static void frame() throws InterruptedException {
    My.canvas.paint(screen);
    Thread.sleep(1);
  }

  // the command that the emulator put on this soft button, fired as the button does
  private static void softKey(String name) throws Exception {
    for (int i = 0; i < DeviceFactory.getDevice().getSoftButtons().size(); i++) {
      SoftButton button = (SoftButton) DeviceFactory.getDevice().getSoftButtons().elementAt(i);
      if (button.getName().equals(name)) Host.fire(My.canvas, button.getCommand());
    }
    frame();
  }

  private static void key(int code) throws InterruptedException {
    My.canvas.keyPressed(code);
    frame();
    // Released after the frame, so that the frame sees the key down.
    My.canvas.keyReleased(code);
  }

  @Test
  public void entryKeysCycleDeleteAndStopAtMaxLength() {
    TextEntry entry = new TextEntry("Your name:");
    Graphics g = Image.createImage(128, 128).getGraphics();
    // key 2 three times is C; key 3 then takes it in and waits on D
    type(entry, g, new int[] { 6, 6, 6, 7 });
    // the left soft key drops the waiting D, then the C
    type(entry, g, new int[] { 17 });
    assertEquals("C", entry.getText());
    type(entry, g, new int[] { 17 });
    assertEquals("", entry.getText());
    type(entry, g, new int[] { 5, 6, 5, 6, 5, 6, 5, 6, 5, 6, 5 });
    // the eighth place takes the last key
    assertEquals(".A.A.A..", entry.getText());
    // at the last place, a key with fewer letters than the one cycled before starts at its first letter
    type(entry, g, new int[] { 17, 5, 5, 5, 5, 4 });
    assertEquals(".A.A.A.-", entry.getText());
  }

  private static void type(TextEntry entry, Graphics g, int[] keys) {
    for (int i = 0; i < keys.length; i++) {
      // One key per paint, so each paint reads exactly one press.
      InputState.keys[keys[i]] = true;
      entry.paint(g);
    }
  }
}
