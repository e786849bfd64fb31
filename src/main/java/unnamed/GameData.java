/*
 * Holds the game's shared state: static settings, five-slot score tables and level patterns, plus
 * one instance that owns the decoded images and text styles. loadDataFiles must run first, because
 * it creates the four loaders. After that, startGameData loads the first menu images, the strings
 * and the fonts. loadGraphics and loadSprites pull images from each loader in a fixed order
 * between load and unload, advancing the shared loading screen after each step, and releaseSprites
 * drops the game images again. The score tables are filled by resetScores or loadScores, updated
 * through the qualifies and insert methods, written by saveScores and can be submitted over HTTP.
 */
package unnamed;

import Main.My;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameData
{
	/**
	 * Set by startGameData. GameMenu reads imageHelp from this object.
	 */
	public static GameData instance;
	
	/**
	 * Set by the colour menu: 0 for blue, 1 for red.
	 */
	public static int colorIndex = 0;
	/**
	 * Set by the difficulty menu: 0, 1 or 2.
	 */
	public static int difficulty = 0;
	/**
	 * 1 for one player, 0 for two players. In two-player mode the menu skips the difficulty and
	 * colour choices.
	 */
	public static int onePlayer = 1;
	/**
	 * Persisted with the scores by loadScores and saveScores, and toggled in the settings menu.
	 */
	public static boolean timeEnabled = true;
	
	/**
	 * Each score array is parallel to its name array. After resetScores each has five slots.
	 * bestScores is kept in descending order. fastestTimes is kept in ascending order, with 0
	 * marking an empty slot.
	 */
	public static int[] bestScores;
	public static int[] fastestTimes;
	public static String[] bestNames;
	public static String[] fastestNames;
	
	public Image imageBall;
	public Image imageCube;
	public Image imageCrush;
	public Image imageThunder;
	public Image imageCombo;
	public Image imageBgTop;
	public Image imageBgBottom;
	public Image imageSpriteA;
	public Image imageSpriteB;
	public Image imageLooser;
	public Image imageOk;
	public Image imageIcon;
	public Image imageHelp;
	public Image imageAbout;
	public Image imageTitle;
	public Image imageLogo;
	public Image imageDigits;
	public Image imageBlocks;
	
	public Image imageMenu;
	
	public Image[] cubeFrames;
	public Image[] thunderFrames;
	public Image[] comboFrames;
	public Image[] crushFrames;
	
	/**
	 * Computed in loadSprites from the lama frame count. With 34 frames it is 34/2 - 5 = 12.
	 */
	public int baseIndex;
	public static int pauseFlag = 0;
	public static int startState = 1;

	/**
	 * Set from baseIndex in loadSprites, which gives 14, 15 and 16 for 34 frames.
	 */
	public static int firstIndex = 0, secondIndex = 0, thirdIndex = 0;
	
	public static Image imageBackdrop;
	public Image[] lamaFrames;
	/**
	 * Used as sound names in loadGraphics, one sound loaded per entry.
	 */
	public static final String[] lamaFileNames =
	{
		"lama00", "lama01", "lama02", "lama03", "lama04", "lama05"
	};	
	/**
	 * Holds one entry per row of levelPatterns; loadSprites sets every entry to 2.
	 */
	public static int[] levelCounts;
	/**
	 * Has 17 rows of different lengths.
	 */
	public static final int[][] levelPatterns =
	{
		{ 0, 1, 2, 3, 4, 5 },
		{ 0, 1, 2, 3, 4, 5 },
		{ 0, 1, 2, 1, 2, 1, 2, 0 },
		{ 0 },
		{ 0, 1, 0, 1, 0, 1 },
		{ 0, 1, 2, 3, 4, 5, 3, 2, 4, 1 },
		{ 0, 1, 2, 3, 4, 5, 4, 3, 2, 3, 4, 5, 2, 1, 0 },
		{ 0, 1, 0, 1, 0, 1, 2 },
		{ 0, 1, 2, 1, 0, 1, 2 },
		{ 0, 1, 2 },
		{ 0, 1 },
		{ 0, 1, 2, 1, 2, 1, 2, 1, 2 },
		{ 0, 1, 2, 1, 2, 3, 0 },
		{ 0, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5 },
		{ 0, 1, 2, 3, 4, 5, 6, 7 },
		{ 0, 1, 2, 3, 5, 4, 5 },
		{ 0, 1, 2, 3, 4, 5 }
	};

	/**
	 * Successive decodePng calls on one loader return successive images. The order of calls in the
	 * loading methods must therefore match the layout of each data file.
	 */
	public static ImageLoader menuReader;
	public static ImageLoader gameReader;
	public static ImageLoader cubeReader;
	public static ImageLoader levelReader;

	public static boolean loaded = false;

	/**
	 * Must run before startGameData and the other load methods, which dereference these loaders.
	 */
	public static void loadDataFiles()
	{
		// initialize streams
		menuReader = new ImageLoader("/datam.dat");
		gameReader = new ImageLoader("/datag.dat");
		cubeReader = new ImageLoader("/datac.dat");
		levelReader = new ImageLoader("/datal.dat");
	}

	public static void startGameData()
	{
		instance = new GameData();
		instance.loadResources();
	}

	/**
	 * Reads only the first two menu images. loadGraphics later skips exactly these two with
	 * skipFrames(2).
	 */
	private void loadResources()
	{
		menuReader.load();
		imageBackdrop = menuReader.decodePng();
		imageMenu = menuReader.decodePng();
		menuReader.unload();

		// Strings are loaded here; GameMenu's constructor depends on getString.
		My.canvas.loadStrings("/lang.dat");

		// create fonts
		bigFont = new TextStyle(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE), 0, 0xffffff);
		smallFont = new TextStyle(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL), 0, 0xffffff);
		headerFont = new TextStyle(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_LARGE), 0, 0xffffff);

	}

	/**
	 * The progress target equals the number of advance calls. The base of 6 covers the skip, logo,
	 * digits, blocks, help and the final step. The extra 14 covers the 8 fixed sounds plus the 6
	 * lama sounds, which are loaded only when the loading screen mode is not 1. The target is set
	 * only when it is still -1, so a target set earlier is kept.
	 */
	public final void loadGraphics()
	{
		// menu and game graphics
		int progress = 6;
		if (My.loadingScreen.mode != 1)
			progress += 14;
		if (My.loadingScreen.progressTarget == -1)
			My.loadingScreen.setProgressTarget(progress);

		// menu graphics
		menuReader.load();
		menuReader.skipFrames(2);
		My.loadingScreen.advance();

		// These three images are decoded only on the first call. Later calls unload the reader
		// without reading them.
		if (imageLogo == null)
		{
			imageLogo = menuReader.decodePng();
			My.loadingScreen.advance();
			imageDigits = menuReader.decodePng();
			My.loadingScreen.advance();
			imageBlocks = menuReader.decodePng();
			My.loadingScreen.advance();
		}
		menuReader.unload();

		// The help image is the first entry in the game file; loadSprites skips it with
		// skipFrames(1).
		if (imageHelp == null)
		{
			// help image
			gameReader.load();
			imageHelp = gameReader.decodePng();
			My.loadingScreen.advance();
			gameReader.unload();
		}

		// Mode 1 skips all sounds, which matches the smaller target of 6.
		if (My.loadingScreen.mode != 1)
		{
			// load sounds
			My.canvas.loadSound("");
			My.loadingScreen.advance();
			My.canvas.loadSound("combo");
			My.loadingScreen.advance();
			My.canvas.loadSound("crush");
			My.loadingScreen.advance();
			My.canvas.loadSound("looser");
			My.loadingScreen.advance();
			My.canvas.loadSound("ok");
			My.loadingScreen.advance();
			My.canvas.loadSound("cube");
			My.loadingScreen.advance();
			My.canvas.loadSound("thunder");
			My.loadingScreen.advance();
	
			My.canvas.loadSound("");
			My.loadingScreen.advance();
			// load the sounds listed in lamaFileNames
			for (int i=0; i < lamaFileNames.length; i++)
			{
				My.canvas.loadSound(lamaFileNames[i]);
				My.loadingScreen.advance();
			}
		}
		My.loadingScreen.advance();
	}

	public static void collectGarbage()
	{
		// run garbage collector
		System.gc();
	}
	
	/**
	 * The target of 71 matches the advance calls below: 1 skip, 2 combo, 2 backgrounds, 8 single
	 * images, 5 crush, 2 for title and about, 7 thunder, 7 cube, 2 level images, 34 lama frames
	 * and 1 final step. Any exception ends loading silently, leaving later fields unset.
	 */
	public final void loadSprites()
	{
		try
		{
			My.loadingScreen.setProgressTarget(71);
	
			// create game sprites
			gameReader.load();
			gameReader.skipFrames(1);
			My.loadingScreen.advance();
	
			// combo effect
			comboFrames = loadImageArray(2, gameReader, My.loadingScreen);
			imageBgTop = gameReader.decodePng();
			My.loadingScreen.advance();
			imageBgBottom = gameReader.decodePng();
			My.loadingScreen.advance();
	
			imageLooser = gameReader.decodePng();
			My.loadingScreen.advance();
			imageOk = gameReader.decodePng();
			My.loadingScreen.advance();
			imageCube = gameReader.decodePng();
			My.loadingScreen.advance();
			imageCrush = gameReader.decodePng();
			My.loadingScreen.advance();
			imageThunder = gameReader.decodePng();
			My.loadingScreen.advance();
			imageCombo = gameReader.decodePng();
			My.loadingScreen.advance();
			imageBall = gameReader.decodePng();
			My.loadingScreen.advance();
			imageIcon = gameReader.decodePng();
			My.loadingScreen.advance();
			
			// create crushed cube frames
			crushFrames = loadImageArray(5, gameReader, My.loadingScreen);
			
			// title and about images
			imageTitle = gameReader.decodePng();
			My.loadingScreen.advance();
			imageAbout = gameReader.decodePng();
			My.loadingScreen.advance();
			gameReader.unload();
	
			cubeReader.load();
			// thunder effect
			thunderFrames = loadImageArray(7, cubeReader, My.loadingScreen);
			cubeFrames = loadImageArray(7, cubeReader, My.loadingScreen);
			cubeReader.unload();
	
			levelReader.load();
			imageSpriteA = levelReader.decodePng();
			My.loadingScreen.advance();
			imageSpriteB = levelReader.decodePng();
			My.loadingScreen.advance();
			// With 34 frames, baseIndex becomes 34/2 - 5 = 12.
			lamaFrames = loadImageArray(34, levelReader, My.loadingScreen);
	
			levelReader.unload();
	
			baseIndex = (instance.lamaFrames.length / 2) - 5;
	
			levelCounts = new int[levelPatterns.length];
			for (int i = 0; i < levelCounts.length; i++)
				levelCounts[i] = 2;
	
			firstIndex = baseIndex + 2;
			secondIndex = baseIndex + 3;
			thirdIndex = baseIndex + 4;

			My.loadingScreen.advance();
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Nulls the game images so the garbage collector can reclaim them. Each frame array's length
	 * is read before its field is nulled, because after that the length can no longer be taken.
	 */
	public final void releaseSprites()
	{
		My.loadingScreen.setProgressTarget(77);

		// unload game screen sprites
		imageBall = null;
		My.loadingScreen.advance();
		imageCube = null;
		My.loadingScreen.advance();
		imageCrush = null;
		My.loadingScreen.advance();
		imageThunder = null;
		My.loadingScreen.advance();
		imageSpriteA = null;
		My.loadingScreen.advance();
		imageSpriteB = null;
		My.loadingScreen.advance();
		imageCombo = null;
		My.loadingScreen.advance();
		imageBgTop = null;
		My.loadingScreen.advance();
		imageBgBottom = null;
		My.loadingScreen.advance();
		imageLooser = null;
		My.loadingScreen.advance();
		imageOk = null;
		My.loadingScreen.advance();
		imageIcon = null;	
		My.loadingScreen.advance();	
		imageAbout = null;
		My.loadingScreen.advance();
		imageTitle = null;
		My.loadingScreen.advance();

		// unload sprites
		int size = cubeFrames.length;
		cubeFrames = null;
		My.loadingScreen.addLoad(size);

		size = thunderFrames.length;
		thunderFrames = null;
		My.loadingScreen.advance();
		My.loadingScreen.addLoad(size);

		size = comboFrames.length;
		comboFrames = null;
		My.loadingScreen.advance();
		My.loadingScreen.addLoad(size);

		size = crushFrames.length;
		crushFrames = null;
		My.loadingScreen.advance();
		My.loadingScreen.addLoad(size);

		size = lamaFrames.length;
		lamaFrames = null;
		My.loadingScreen.advance();
		My.loadingScreen.addLoad(size);

		System.gc();
		My.loadingScreen.advance();
	}

	/**
	 * A score equal to any entry is rejected, even an empty 0 slot. Otherwise it qualifies if it
	 * beats any entry. With {50,40,0,0,0}, 40 gives false, 30 gives true because it beats a 0, and
	 * 0 gives false.
	 */
	public static boolean qualifiesForBest(int score)
	{
		// if already in the list...
		for (int i = 0; i < bestScores.length; i++)
			if (score == bestScores[i])
				return false;

		for (int i = 0; i < bestScores.length; i++)
			if (score > bestScores[i])
				return true;
		return false;
	}

	/**
	 * A time of 0 never qualifies. Slots are checked in order, and a match on an earlier slot
	 * decides the result. With {20,35,0,0,0}, 25 gives true at slot 1, and 35 gives false at slot
	 * 1.
	 */
	public static boolean qualifiesForFastest(int time) 
	{
		if (time == 0)
			return false;
		// if already in the list...
		for (int i = 0; i < fastestTimes.length; i++)
		{
			if (time == fastestTimes[i])
				return false;

			if (time < fastestTimes[i] || fastestTimes[i] == 0) 
				return true;
		}

		return false;
	}

	/**
	 * Inserts at the first slot whose score is lower, shifting the rest right and dropping the
	 * last entry. The shift runs from the end downward so no entry is overwritten before it moves.
	 * With {50,40,30,20,10}, inserting 35 gives {50,40,35,30,20}. A score beating no entry is not
	 * stored.
	 */
	public static void insertBestScore(int score, String name)
	{
		for (int i = 0; i < bestScores.length; i++)
		{
			if (score > bestScores[i])
			{
				for(int j = bestScores.length-1; j >= 0; j--)
				{
					if(j >= i && j+1 <= bestScores.length-1)
					{
						bestScores[j+1] = bestScores[j];
						bestNames[j+1] = bestNames[j];
					}
				}
				bestScores[i] = score;
				bestNames[i] = name;
				break;
			}
		}
	}

	/**
	 * Same shift as insertBestScore. Here the first slot with a slower time or a 0 (empty) wins,
	 * so a time lands in the first free slot when none is faster.
	 */
	public static void insertFastestTime(int time, String name)
	{
		for (int i = 0; i < fastestTimes.length; i++)
		{
			if (time < fastestTimes[i] || fastestTimes[i] == 0)
			{
				for(int j = fastestTimes.length-1; j >= 0; j--)
				{
					if(j >= i && j+1 <= fastestTimes.length-1)
					{
						fastestTimes[j+1] = fastestTimes[j];
						fastestNames[j+1] = fastestNames[j];
					}
				}
				fastestTimes[i] = time;
				fastestNames[i] = name;
				break;
			}
		}
	}

	/**
	 * Names start as empty strings rather than null, because writeUTF and the score form call
	 * methods on every name.
	 */
	public static void resetScores()
	{
		// reset scores arrays
		bestScores = new int[5];
		fastestTimes = new int[5];
		bestNames = new String[5];
		fastestNames = new String[5];
		for (int i = 0; i < 5; i++)
		{
			bestScores[i] = 0;
			bestNames[i] = "";
			fastestTimes[i] = 0;
			fastestNames[i] = "";
		}
	}

	/**
	 * Resets first, so when the store is missing or unreadable, the defaults remain, plus any
	 * entries read before the failure. The byte layout must match saveScores: four booleans, then
	 * five int/UTF pairs for best scores, then five for fastest times.
	 */
	public static void loadScores()
	{
		resetScores();

		RecordStore store = null;
		try
		{
			try
			{
				store = RecordStore.openRecordStore("slide-a-lama", true);

				// settings and scores are kept in record 1
				byte[] buffer = store.getRecord(1);

				ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
				DataInputStream dis = new DataInputStream(inputStream);

				// read game settings
				My.canvas.soundEnabled = dis.readBoolean();
				My.canvas.enabled = dis.readBoolean( );
				// Slot three holds the value saveScores writes from isActive().
				My.canvas.paused = dis.readBoolean( );
				
				timeEnabled = dis.readBoolean();

				// read best scores
				for (int i = 0; i < bestScores.length; i++)
				{
					bestScores[i] = dis.readInt();
					bestNames[i] = dis.readUTF();
				}
				// read fastest times
				for(int i = 0; i < fastestTimes.length; i++)
				{
					fastestTimes[i] = dis.readInt();
					fastestNames[i] = dis.readUTF();
				}
			}
			catch (RecordStoreException ex)
			{
				try
				{
					store.closeRecordStore();
				}
				catch (RecordStoreException ex2)
				{
				}
			}
			catch (IOException ex)
			{
				try
				{
					store.closeRecordStore();
				}
				catch (RecordStoreException ex2)
				{
				}
			}
			try
			{
				store.closeRecordStore();
			}
			catch (RecordStoreException ex)
			{
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Deletes the whole store so that the single record added below gets ID 1, which is what
	 * loadScores reads. A failed delete, as when no store exists yet, is printed and ignored.
	 */
	public static void saveScores()
	{
		RecordStore store = null;
		
		// delete record store
		try 
		{
			RecordStore.deleteRecordStore("slide-a-lama");
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
			try 
			{
				if (store != null) store.closeRecordStore();
			}
			catch (RecordStoreException ex2)
			{
			}
		}

		try
		{
			store = RecordStore.openRecordStore("slide-a-lama", true);

			// create array of bytes
			ByteArrayOutputStream baos = new ByteArrayOutputStream ( );
			DataOutputStream out = new DataOutputStream(baos);
						
			// write settings
			out.writeBoolean(My.canvas.soundEnabled);
			
			out.writeBoolean(My.canvas.enabled);
			// Read back by loadScores into the paused field.
			out.writeBoolean(My.canvas.isActive());
			
			out.writeBoolean(timeEnabled);
					
			// write best scores
			for (int i = 0; i < bestScores.length; i++)
			{
				out.writeInt(bestScores[i]);
				out.writeUTF(bestNames[i]);
			}
			// write fastest times
			for (int i = 0; i < fastestTimes.length; i++)
			{
				out.writeInt(fastestTimes[i]);
				out.writeUTF(fastestNames[i]);
			}
			
			// get bytearray from stream
			byte [] bytes = baos.toByteArray();
			
			// add new record to record store
			store.addRecord(bytes, 0, bytes.length);

			baos.close();
			out.close();

			store.closeRecordStore();
		}
		catch (RecordStoreException ex)
		{
			ex.printStackTrace();
			try
			{
				store.closeRecordStore();
			}
			catch (RecordStoreException ex2)
			{
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			try
			{
				store.closeRecordStore();
			}
			catch (RecordStoreException ex2)
			{
			}
		}
	}

	/**
	 * Sends the name, score, game code and a fresh key as a GET query and reads at most 32 bytes
	 * of reply. Returns 1 for "ok" and 0 for any other reply or an IOException. "errorexist" makes
	 * the method call itself again, which builds a new key.
	 */
	public static int submitScore(String playerName, int score, String game)
	{
		try
		{
			// query: player name, score, game id and request key
			InputStream inputStream = null;
			HttpConnection connection = null;
			int index = 0;
			String key = buildRequestKey();
			byte[] buffer = new byte[32];
			String param = "?jmeno="+urlEncode(playerName)+"&rekord="+score+"&game="+urlEncode(game)+"&key="+key;
			String url = "http://scores.example/skore.php"+param;
			connection = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
			inputStream = connection.openInputStream();

			// read http response						
			while (index < buffer.length)
			{
				// read buffer
				int c = inputStream.read();
				// if end of stream reached
				if (c == -1)
					break;
				buffer[index++] = (byte) c;
			}

			// create string from byte buffer
			byte[] temp = new byte[index];
			for (int i = 0; i < index; i++)
				temp[i] = buffer[i];

			inputStream.close();
			connection.close();
			
			// Decoded with the platform's default encoding.
			String response = new String(temp);
									
			if (response.equals("errorexist"))
				return submitScore(playerName, score, game);
			if (!response.equals("ok"))
			{
				return 0;
			} 
			else 
			{
				return 1;
			}
		}
		catch (IOException ex)
		{
		}
		return 0;
	}

	/**
	 * Passes letters, digits and - _ . ~ unchanged and writes every other UTF-8 byte as %XX in
	 * upper-case hex. For example, "a b" becomes "a%20b".
	 */
	private static String urlEncode(String s) throws IOException
	{
		final String hex = "0123456789ABCDEF";
		byte[] bytes = s.getBytes("UTF-8");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking to 0..255 keeps bytes above 127 from turning negative, which would index hex
			// out of range.
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '~')
			{
				sb.append((char) c);
			}
			else
			{
				sb.append('%');
				sb.append(hex.charAt(c >> 4));
				sb.append(hex.charAt(c & 0x0f));
			}
		}
		return sb.toString();
	}

	/**
	 * Builds 32 characters in 16 pairs. For each pair, the first character is the table value
	 * XORed with a random number plus 65, and the second is that random number plus 65.
	 */
	private static String buildRequestKey()
	{
		char[] data = new char[32];
		byte[] key = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
		for (int i = 0; i < 16; i++)
		{
			int rand = GameCanvas.randomInt(16);
			data[i * 2] = (char) ((key[i] ^ rand) + 65);
			data[i * 2 + 1] = (char) (rand + 65);
		}

		String k = "";
		for (int i = 0; i < 32; i++)
			k += data[i];
		return k;
	}

	

	/**
	 * Decodes size images in sequence from the reader and advances the loading screen after each
	 * one when it is not null.
	 */
	private Image[] loadImageArray(int size, ImageLoader reader, LoadingScreen loading)
	{
		Image[] array = new Image[size];
		for (int i = 0; i < size; i++)
		{
			array[i] = reader.decodePng();
			if (loading != null)
				loading.advance();
		}
		return array;
	}


	//GUI text styles
	public TextStyle smallFont;
	public TextStyle bigFont;
	public TextStyle headerFont;

}
