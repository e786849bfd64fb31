package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import Main.My;

public class ExitTest {
  // Exit saves the settings and tables in the record store, and a new start reads them back.
  @Test
  public void exitSavesSettingsAndScoresForTheNextStart() throws Exception {
    Host.start();
    // The first flag is Sounds, the second Time.
    Host.choose(2);
    ((List) Host.waitFor("Settings")).setSelectedFlags(new boolean[] { true, false });
    Host.command("OK");
    Host.waitFor("Slide-a-Lama");
    GameData.insertBestScore(250, "EVE");
    GameData.insertFastestTime(80, "MO");

    // the first save ever: there is no record store yet
    RecordStore.deleteRecordStore("slide-a-lama");
    Host.choose(5);
    // the MIDlet ends
    long end = System.currentTimeMillis() + 10000;
    while (MIDletBridge.getMIDletContext(My.instance) != null && System.currentTimeMillis() < end) Thread.sleep(20);
    assertNull(MIDletBridge.getMIDletContext(My.instance));

    // Both are set against the saved values, so the asserts pass only if loadScores reads them
    // back.
    GameData.timeEnabled = true;
    My.canvas.soundEnabled = false;
    GameData.loadScores();
    assertTrue(My.canvas.soundEnabled);
    assertFalse(GameData.timeEnabled);
    assertEquals(250, GameData.bestScores[0]);
    assertEquals("EVE", GameData.bestNames[0]);
    assertEquals(80, GameData.fastestTimes[0]);
    assertEquals("MO", GameData.fastestNames[0]);
  }
}
