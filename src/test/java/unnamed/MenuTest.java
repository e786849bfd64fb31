/*
 * Tests the menu screens against the MIDlet that Host.start runs once for the whole JVM, which
 * leaves the main menu showing with sounds answered No. Each test picks list entries by index and
 * commands by label, waits on screen titles, and ends back on the main menu so the next test can
 * start there. The tests share the running MIDlet's static state in GameData and My.canvas, so
 * each one leaves that state as the other tests expect it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import Main.My;

// The menu jobs, from the start of Main.My.
public class MenuTest {
  @BeforeClass
  public static void start() throws Exception {
    Host.start();
  }

  @Test
  public void startLoadsTheDataAndNoSwitchesSoundsOff() throws Exception {
    // Host.start chose entry 0 of the sounds list, which is No.
    assertFalse(My.canvas.soundEnabled);
    assertNotNull(GameData.instance.imageHelp);
    assertEquals(null, My.splashScreen);
    List main = (List) Host.current();
    assertEquals("Slide-a-Lama", main.getTitle());
    assertEquals("New game", main.getString(0));
    // Index 5 is the entry that ExitTest chooses to end the MIDlet.
    assertEquals("Exit", main.getString(5));
  }

  @Test
  public void settingsSetSoundsAndTime() throws Exception {
    Host.choose(2);
    List settings = (List) Host.waitFor("Settings");
    // Flag 0 is sounds and flag 1 is Time, as the asserts below show.
    settings.setSelectedFlags(new boolean[] { true, false });
    Host.command("OK");
    Host.waitFor("Slide-a-Lama");
    assertTrue(My.canvas.soundEnabled);
    assertFalse(GameData.timeEnabled);

    Host.choose(2);
    settings = (List) Host.waitFor("Settings");
    // Reopening the list shows the flags that were just saved.
    assertTrue(settings.isSelected(0));
    assertFalse(settings.isSelected(1));
    // This ends with sounds off, so the first test's assertion holds whichever order the tests run
    // in.
    settings.setSelectedFlags(new boolean[] { false, true });
    Host.command("OK");
    Host.waitFor("Slide-a-Lama");
    assertFalse(My.canvas.soundEnabled);
    assertTrue(GameData.timeEnabled);
  }

  @Test
  public void highScoresShowTheTablesAndEraseEmptiesThem() throws Exception {
    // After a reset, every one of the five rows reads N/A with 0.
    GameData.resetScores();
    Host.choose(1);
    Host.waitFor("High scores");
    Host.choose(0);
    assertEquals("1 N/A ... 0\n2 N/A ... 0\n3 N/A ... 0\n4 N/A ... 0\n5 N/A ... 0\n",
        Host.text((Form) Host.waitFor("Best scores")));
    Host.command("Back");

    // Scores are inserted while the High scores list is showing, so the waitFor below only
    // confirms that screen.
    GameData.insertBestScore(120, "ANN");
    GameData.insertBestScore(340, "BOB");
    GameData.insertFastestTime(95, "CY");
    Host.waitFor("High scores");
    Host.choose(0);
    // 340 was inserted after 120 yet ranks first, so the table is kept in descending order.
    assertTrue(Host.text((Form) Host.waitFor("Best scores")).startsWith("1 BOB ... 340\n2 ANN ... 120\n3 N/A ... 0\n"));
    Host.command("Back");
    Host.waitFor("High scores");
    Host.choose(1);
    assertTrue(Host.text((Form) Host.waitFor("Fastest players")).startsWith("1 CY ... 95\n2 N/A ... 0\n"));
    Host.command("Back");

    Host.waitFor("High scores");
    Host.choose(3);
    Host.waitFor("Erase scores");
    // No leaves the tables as they were, as the 340 checked below shows.
    Host.command("No");
    Host.waitFor("High scores");
    assertEquals(340, GameData.bestScores[0]);
    Host.choose(3);
    Host.waitFor("Erase scores");
    Host.command("Yes");
    Host.waitFor("High scores");
    assertEquals(0, GameData.bestScores[0]);
    assertEquals(0, GameData.fastestTimes[0]);
    assertEquals("", GameData.bestNames[0]);
    // Back from High scores returns to the main menu, where every test ends.
    Host.command("Back");
    Host.waitFor("Slide-a-Lama");
  }

  @Test
  public void helpAndAboutGoBack() throws Exception {
    Host.choose(3);
    Form help = (Form) Host.waitFor("Help");
    assertTrue(Host.text(help).contains("Push cubes"));
    assertTrue(help.get(1) instanceof ImageItem);
    Host.command("Back");
    Host.waitFor("Slide-a-Lama");
    Host.choose(4);
    assertTrue(Host.text((Form) Host.waitFor("About")).contains("Slide-a-Lama"));
    Host.command("Back");
    Host.waitFor("Slide-a-Lama");
  }
}
