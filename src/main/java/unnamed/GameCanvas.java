package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas class capable of handling several layers and multithreaded
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {
	public Display display;
	/// Width of canvas
	public static int logicalWidth;
	/// Height of canvas
	public static int logicalHeight;
	
	private Image bufferImage;
	private Graphics bufferGraphics;
	private boolean useBuffer;
	
	private boolean ready;
	private int pointerOffsetX = 0, pointerOffsetY = 0;
	
	/// Thread used for update and paint of canvas
	private Thread thread;
	/// Point at midlet
	private static MIDlet midlet;
	
	private long lastFrameTime;
	private long frameEndTime;
	private int sleepTime;
	/// Frames per second that canvas tries to reach
	public int fps = 0;
	
	private ScrollPanel[] layers = null;
	
	private Command leftCommand, rightCommand;
	
	private boolean running;
	private static Random random = new Random();
	
	public boolean enabled = true;
	public boolean soundEnabled = true;
	public boolean paused = false;
	public int mode = 0;
	private Graphics target;
	public int backgroundColor = 0xFFFFFF;
	
	public byte visibleLayerCount = 0;
	
	private Hashtable players = new Hashtable();
	private String currentSound = "";
	private boolean keepPlaying = true;
	
	public Hashtable strings;
	
	/**
	 * Initializes canvas. Should be called only once at start of midlet class.
	 *
	 * @param midletApp Point to calling midlets object
	 */
	public GameCanvas(MIDlet midletApp) {
		GameCanvas.logicalWidth = 128;
		GameCanvas.logicalHeight = 128;
		
		leftCommand = new Command(" ", Command.BACK, 1);
		rightCommand = new Command(" ", Command.OK, 1);
		
		addCommand(leftCommand);
		addCommand(rightCommand);
		setCommandListener(this);
		running = true;
		layers = new ScrollPanel[0];
		midlet = midletApp;
		display = Display.getDisplay(midletApp);
		display.setCurrent(this);
		ready = false;
		
		useBuffer = !isDoubleBuffered();
		if (useBuffer) {
			bufferImage = Image.createImage(logicalWidth, logicalHeight);
			bufferGraphics = bufferImage.getGraphics();
		}
		
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Sets a layer that will be painted and updated when canvas calls its paint() event.
	 */
	public final void setLayer(ScrollPanel layer, int index) {
		if (layer != null) {
			layer.screen = this;
		}
		
		// The array grows to index + 1 and keeps earlier layers; it never shrinks, and a null
		// layer only empties its slot.
		if (layers.length == 0) {
			layers = new ScrollPanel[index + 1];
		} else if (index + 1 > layers.length) {
			ScrollPanel[] newLayers = new ScrollPanel[index + 1];
			System.arraycopy(layers, 0, newLayers, 0, layers.length);
			layers = newLayers;
		}
		
		layers[index] = layer;
	}
	
	public final ScrollPanel getLayer(int index) {
		// An index past the end yields null; a negative index still throws.
		if (index > layers.length - 1) return null;
		return layers[index];
	}
	
	public final void setLayersActive(boolean active) {
		for (int i = 0; i < layers.length; i++) {
			if (layers[i] != null) {
				layers[i].active = active;
			}
		}
	}
	
	/**
	 * J2ME's built-in Canvas.paint() routine;
	 * used internally for painting of layers.
	 */
	public final void paint(Graphics graphics) {
		// Without platform double buffering, the frame goes to a buffer of logical size and is
		// copied out at the end, so layers always draw into a 128 by 128 area.
		if (useBuffer) {
			target = bufferGraphics;
		} else {
			target = graphics;
		}
		target.setClip(0, 0, logicalWidth, logicalHeight);
		
		if (layers != null) {
			visibleLayerCount = 0;
			for (int i = 0; i < layers.length; i++) {
				if (layers[i] != null) {
					if (layers[i].visible) {
						layers[i].paint(target);
						
						// The slot is read again after paint, so drawImages is skipped if the slot
						// was cleared meanwhile.
						if (layers[i] != null) {
							layers[i].drawImages(target);
						}
					}
					
					// This counts every non-null layer, hidden ones included, so the black fill
					// below runs only when no layer is set at all.
					visibleLayerCount++;
				}
			}
			
			if (visibleLayerCount == 0) {
				target.setColor(0x0);
				target.fillRect(0, 0, logicalWidth, logicalHeight);
			}
		}
		
		if (useBuffer) {
			graphics.drawImage(bufferImage, 0, 0, 0);
		} else {
			/* If no buffering is available - we want to clear background only on unsupported border of screen */
			if (logicalWidth < getWidth() || logicalHeight < getHeight()) {
				target.setClip(0, 0, getWidth(), getHeight());
				target.setColor(backgroundColor);
				target.fillRect(logicalWidth, 0, getWidth() - logicalWidth, getHeight());
				target.fillRect(0, logicalHeight, getWidth(), getHeight() - logicalHeight);
			}
		}
	}
	
	/**
	 * Update loop: repaints the canvas and waits to keep the fps limit.
	 * Destroys the midlet once the loop was stopped by quit().
	 */
	public final void run() {
		boolean shouldExit = false;
		// hideNotify nulls thread and showNotify starts a new one, so an old loop ends on its next
		// check instead of running beside the new one.
		while (thread == Thread.currentThread() && running) {
			lastFrameTime = System.currentTimeMillis();
			// Get paintin' and repaintin'
			repaint();
			serviceRepaints();
			
			// A 0fps limit means the frame rate is unlimited.
			if (fps > 0) {
				frameEndTime = System.currentTimeMillis();
				// With fps 25 a frame gets 1000 / 25 = 40 ms; if painting took 15 ms the thread
				// sleeps 25 ms, and a slow frame gets no sleep.
				sleepTime = (int) (1000 / fps - (frameEndTime - lastFrameTime));
				if (sleepTime <= 0) {
					sleepTime = 0;
				} else {
					try {
						Thread.sleep(sleepTime);
					} catch (Exception e) {
					}
				}
			}
			
			if (!running) shouldExit = true;
		}
		// Only quit() clears running, so a loop ended by hideNotify leaves the midlet alive.
		if (shouldExit) {
			midlet.notifyDestroyed();
		}
	}
	
	/**
	 * Called on application quit.
	 * While the canvas is shown it only stops the thread, which then destroys the midlet;
	 * otherwise the midlet is destroyed at once.
	 */
	public final void quit() {
		if (display.getCurrent() != this) {
			midlet.notifyDestroyed();
		} else {
			// The loop finishes its current frame and then destroys the midlet from its own
			// thread.
			running = false;
		}
	}
	
	/**
	 * Whenever canvas is no longer active, resetting all layers
	 */
	public final void hideNotify() {
		thread = null;
		
		if (layers != null) {
			for (int i = 0; i < layers.length; i++) {
				if (layers[i] != null) {
					layers[i].onReset();
				}
			}
		}
	}
	
	/**
	 * Whenever canvas shows up again, recreating its thread.
	 */
	public final void showNotify() {
		thread = new Thread(this);
		thread.start();
		lastFrameTime = System.currentTimeMillis();
	}
	
	/**
	 * J2ME's build-in routine for key pressing.
	 * Updating key state in InputState class.
	 *
	 * @param keyCode Pressed key code
	 */
	public final void keyPressed(int keyCode) {
		setKeyState(keyCode, true);
	}
	
	/**
	 * J2ME's build-in routine for key releasing.
	 * Updating key state in InputState class.
	 *
	 * @param keyCode Released key code
	 */
	public final void keyReleased(int keyCode) {
		setKeyState(keyCode, false);
	}
	
	/**
	 * J2ME's build-in routine for touch screen pressing
	 *
	 * @param pointerX Canvas x coordinate
	 * @param pointerY Canvas y coordinate
	 */
	public final void pointerPressed(int pointerX, int pointerY) {
		InputState.pointerPending = true;
		InputState.pointerX = pointerX - pointerOffsetX;
		InputState.pointerY = pointerY - pointerOffsetY;
	}
	
	public final void pointerReleased(int x, int y) {
		InputState.pointerPending = false;
	}
	
	/**
	 * Both switches run for every key, so a key can set a numbered slot and a game-action slot at
	 * once.
	 */
	private void setKeyState(int keyCode, boolean state) {
		switch (keyCode) {
			case -7:
			case 7:
				InputState.keys[18] = state;
				break;
			case -6:
			case 6:
				InputState.keys[17] = state;
				break;
			case -5:
			case 5:
				InputState.keys[4] = state;
				break;
			case Canvas.KEY_POUND:
				InputState.keys[18] = state;
				break;
			case Canvas.KEY_STAR:
				InputState.keys[17] = state;
				break;
			case Canvas.KEY_NUM0:
				InputState.keys[14] = state;
				break;
			case Canvas.KEY_NUM1:
				InputState.keys[5] = state;
				break;
			case Canvas.KEY_NUM2:
				InputState.keys[6] = state;
				break;
			case Canvas.KEY_NUM3:
				InputState.keys[7] = state;
				break;
			case Canvas.KEY_NUM4:
				InputState.keys[8] = state;
				break;
			case Canvas.KEY_NUM5:
				InputState.keys[9] = state;
				// In mode 0 key 5 also acts as fire.
				if (mode == 0) {
					InputState.keys[4] = state;
				}
				break;
			case Canvas.KEY_NUM6:
				InputState.keys[10] = state;
				break;
			case Canvas.KEY_NUM7:
				InputState.keys[11] = state;
				break;
			case Canvas.KEY_NUM8:
				InputState.keys[12] = state;
				break;
			case Canvas.KEY_NUM9:
				InputState.keys[13] = state;
				break;
		}

		switch (getGameAction(keyCode)) {
			case Canvas.UP:
				InputState.keys[0] = state;
				break;
			case Canvas.LEFT:
				InputState.keys[2] = state;
				break;
			case Canvas.RIGHT:
				InputState.keys[3] = state;
				break;
			case Canvas.DOWN:
				InputState.keys[1] = state;
				break;
			case Canvas.FIRE:
				if (mode == 0) {
					InputState.keys[4] = state;
				}
				break;
		}
	}
	
	public final void commandAction(Command cmd, Displayable d) {
		if (cmd == leftCommand) {
			// Commands only set these keys; nothing here clears them.
			InputState.keys[17] = true;
		} else if (cmd == rightCommand) {
			InputState.keys[18] = true;
		}
	}
	
	public final void loadSound(String name) {
		if (name.equals("")) return;
		Object player;
		if ((player = createPlayer(name)) == null) return;
		players.put(name, player);
	}
	
	private Object createPlayer(String name) {
		if (name.equals("")) return null;
		try {
			// Sounds are AMR resources at the root, named without extension; a name loaded twice
			// replaces the earlier player.
			InputStream in = getClass().getResourceAsStream("/" + name + ".amr");
			Player playerTmp = Manager.createPlayer(in, "audio/amr");
			playerTmp.realize();
			
			return playerTmp;
		} catch (Exception e) {
			System.out.println("Sound: '" + name + "' not loaded");
			return null;
		}
	}
	
	public final void playSound(String name, int loop, boolean keepPlaying) {
		if (!soundEnabled) return;
		
		if (name.equals("")) return;
		startPlayer(name, loop);
		// Set after starting, so the flag decides whether the following start may cut this sound
		// off.
		this.keepPlaying = keepPlaying;
	}
	
	public final void playSoundOnce(String name, int loop) {
		if (!soundEnabled) return;
		
		if (name.equals("")) return;
		startPlayer(name, loop);
	}
	
	private void startPlayer(String name, int loop) {
		try {
			Player player = (Player) players.get(name);
			if (player == null) return;
			
			try {
				if (!currentSound.equals("")) {
					Player currentPlayer = (Player) players.get(currentSound);
					if (currentPlayer != null) {
						// The running sound must not be interrupted
						if (!keepPlaying && currentPlayer.getState() == Player.STARTED) return;
						
						stopPlayer(currentPlayer);
					}
				}
			} catch (Exception e) {
			}
			
			player.setLoopCount(loop);
			player.realize();
			
			// prefetch and start follow only the states they need, so a player already started is
			// not started again.
			if (player.getState() == Player.REALIZED) player.prefetch();
			if (player.getState() == Player.PREFETCHED) player.start();
			
			currentSound = name;
		} catch (MediaException e) {
		} catch (Exception e) {
		}
		keepPlaying = true;
	}
	
	public final void stopSound() {
		try {
			Player player = (Player) players.get(currentSound);
			if (player == null) return;
			stopPlayer(player);
			currentSound = "";
		} catch (Exception e) {
		}
		keepPlaying = true;
	}
	
	private static void stopPlayer(Player player) {
		if (player == null) return;
		try {
			if (player.getState() == Player.STARTED) player.stop();
		} catch (Exception exe) {
			System.out.println("Error while stop sound");
			exe.printStackTrace();
		}
	}
	
	public final void loadStrings(String stringsFile) {
		// The table is replaced before reading, so a read error leaves it empty or partly filled.
		strings = new Hashtable();
		try {
			DataInputStream file = new DataInputStream(this.getClass().getResourceAsStream(stringsFile));
			// The whole file is one readUTF string. Lines alternate key and value, each ending in
			// a newline, and a last value with no newline is dropped.
			String string = file.readUTF();
			boolean isKey = true;
			char symbol;
			StringBuffer tmp = new StringBuffer();
			String key = "";
			for (int i = 0; i < string.length(); i++) {
				symbol = string.charAt(i);
				if (symbol == '\n') {
					if (isKey) {
						isKey = false;
						key = tmp.toString();
					} else {
						strings.put(key, tmp.toString());
						isKey = true;
					}
					tmp = new StringBuffer();
				} else {
					if (isKey) {
						// Colons are dropped from keys, so "title:" is stored as "title".
						if (symbol != ':') {
							tmp.append(symbol);
						}
					} else {
						// In values "|" becomes a newline and "$" is dropped: "Hello|World$" gives
						// "Hello" and "World" on two lines.
						if (symbol == '|') {
							symbol = '\n';
						}
						if (symbol != '$') {
							tmp.append(symbol);
						}
					}
				}
			}
			file.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final String getString(String key) {
		// Unknown keys give null.
		return (String) strings.get(key);
	}
	
	/**
	 * Wrapper for internal random function.
	 * Ensure random number if within range from 0 to val.
	 *
	 * @param val
	 * @return Resulting random number from 0 to val.
	 */
	public static int randomInt(int val) {
		if (val == 0) return 0;
		// The result lies from 0 to |val| - 1: for val 10 and nextInt -37, -37 % 10 = -7, returned
		// as 7.
		int randomValue = random.nextInt() % val;
		return randomValue < 0 ? -randomValue : randomValue;
	}
	
	public final boolean isActive() {
		if (!ready) return false;
		return paused;
	}
	
	public static void drawShadowedString(Graphics g, String string, int x, int y, int textcolor, int shadowColor, int shift, int anchor) {
		// The shadow is drawn first so the text lies on top of it.
		g.setColor(shadowColor);
		g.drawString(string, x + shift, y + shift, anchor);
		
		g.setColor(textcolor);
		g.drawString(string, x, y, anchor);
	}
	
	public static void drawImageClipped(Graphics g, Image image, int x, int y,
	                                    int progress, int anchor) {
		if (progress <= 0) return;
		if (progress < 100) {
			// Bottom edge of the image; the visible part grows upwards from it
			int clipY = y;
			// Graphics.TOP is 16 and VCENTER is 2, so these shifts test whether those anchor bits
			// are set.
			if ((anchor & Graphics.TOP) >> 4 == 1) {
				clipY = y + image.getHeight();
			} else if ((anchor & Graphics.VCENTER) >> 1 == 1) {
				clipY = y + image.getHeight() / 2;
			}
			// Progress is a percentage of the image height: a 40 px image at 25 shows its bottom
			// 10 rows.
			int clipHeight = FixedDecimal.multiplyBy(FixedDecimal.ratio(image.getHeight(), 100), progress).getInt();
			g.setClip(0, (clipY - clipHeight) + 1, g.getClipWidth(), clipHeight);
			
			g.drawImage(image, x, y, anchor);
			// The clip is reset to the full logical area, not to the clip in force before the
			// call.
			g.setClip(0, 0, logicalWidth, logicalHeight);
		} else {
			g.drawImage(image, x, y, anchor);
		}
	}
}
