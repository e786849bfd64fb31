package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.app.Headless;

import Main.My;

// Runs the MIDlet in MicroEmulator inside the test's JVM, and works its screens as a user would.
final class Host {
  static boolean started;

  // Starts Main.My once, skips the splash with the soft key, and answers the "enable sounds?" list with No.
  static void start() throws Exception {
    // One MIDlet for the whole JVM: every test class shares it, and each test ends on the main
    // menu.
    if (started) return;
    started = true;
    Thread host = new Thread() {
      public void run() {
        // The system class loader makes the MIDlet's classes the test's own, so their statics can
        // be read; the record store is held in memory.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "Main.My" });
      }
    };
    // A daemon thread, so the JVM can end while the emulator still runs.
    host.setDaemon(true);
    host.start();
    long end = System.currentTimeMillis() + 60000;
    while (!(current() instanceof List) && System.currentTimeMillis() < end) {
      // Key 17 is the left soft key, pressed again every 50 ms until the splash gives way to a
      // list.
      InputState.keys[17] = true;
      Thread.sleep(50);
    }
    // So that the held key does not reach the list.
    InputState.clearKeys();
    waitFor(My.canvas.getString("text_esounds"));
    choose(0);
    waitFor("Slide-a-Lama");
  }

  static Displayable current() {
    return My.canvas == null ? null : My.canvas.display.getCurrent();
  }

  static Displayable waitFor(String title) throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    while (System.currentTimeMillis() < end) {
      Displayable d = current();
      if (d != null && title.equals(d.getTitle())) return d;
      Thread.sleep(20);
    }
    throw new AssertionError("no screen '" + title + "', but " + current());
  }

  // selects an entry of the current list
  static void choose(int index) throws Exception {
    List list = (List) current();
    // Selected first, then SELECT_COMMAND, as the list itself does on a select.
    list.setSelectedIndex(index, true);
    fire(list, List.SELECT_COMMAND);
  }

  // presses the command of the current screen that has this label
  static void command(String label) throws Exception {
    Displayable d = current();
    Vector commands = (Vector) call(d, "getCommands");
    for (int i = 0; i < commands.size(); i++) {
      Command c = (Command) commands.elementAt(i);
      if (c.getLabel().equals(label)) {
        fire(d, c);
        return;
      }
    }
    throw new AssertionError("no command " + label + " on " + d.getTitle());
  }

  // on the emulator's event thread, as a key press does; returns once the screens it set are shown
  static void fire(final Displayable d, final Command c) throws Exception {
    final CommandListener listener = (CommandListener) call(d, "getCommandListener");
    serially(new Runnable() {
      public void run() {
        listener.commandAction(c, d);
      }
    });
    // A second round waits for work that the command itself queued with callSerially.
    serially(new Runnable() {
      public void run() { }
    });
  }

  private static void serially(Runnable runnable) throws InterruptedException {
    final CountDownLatch done = new CountDownLatch(1);
    // Queued after the task, so the count falls only once the task has run.
    My.canvas.display.callSerially(runnable);
    My.canvas.display.callSerially(new Runnable() {
      public void run() {
        done.countDown();
      }
    });
    done.await(2, TimeUnit.SECONDS); // Exit ends the event thread
  }

  // the texts of a form's string items, a line each
  static String text(Form form) {
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < form.size(); i++) {
      if (form.get(i) instanceof StringItem) {
        StringItem item = (StringItem) form.get(i);
        s.append(item.getLabel() == null ? "" : item.getLabel() + " ").append(item.getText()).append('\n');
      }
    }
    return s.toString();
  }

  private static Object call(Object o, String name) throws Exception {
    // Looked up on Displayable and opened with setAccessible, so it works whatever the method's
    // access.
    Method m = Displayable.class.getDeclaredMethod(name);
    m.setAccessible(true);
    return m.invoke(o);
  }
}
