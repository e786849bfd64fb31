/*
 * Builds every menu list and form once, then handles all of their commands in commandAction, which
 * dispatches on the screen that raised the command. Menu choices are stored in GameData statics. A
 * new one-player game passes through new game, difficulty and colour before startGame, while two
 * players start at once. Score submission runs on its own thread so the network wait does not
 * block the command callback. The constructor needs the strings loaded and GameData.instance
 * created.
 */
package unnamed;

import Main.My;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

public final class GameMenu implements CommandListener
{
	private Display display;
	
	private List m_main;
	private List m_highscore;
	private List m_settings;
	private List m_newgame;
	private List m_dif;
	private List m_color;
	private List m_sendscore;
	private List m_sound;
	
	private Form m_help;
	private Form m_about;
	private Form m_scores;
	private Form m_sending;
	private Form m_erase;
	
	private Command m_cmdBack;
	private Command m_cmdYes;
	private Command m_cmdNo;
	private Command m_cmdOk;
	
	private Thread m_sendThread;


	/**
	 * A start of 0 shows the main menu and plays a sound; 1 first asks whether to enable sounds.
	 * Any other value leaves the display unchanged.
	 */
	public GameMenu(int start)
	{
		display = My.canvas.display;

		// initialize commands
		m_cmdBack = new Command(My.canvas.getString("btn_back"), Command.BACK, 2);
		m_cmdOk = new Command("OK", Command.OK, 2);
		m_cmdYes = new Command(My.canvas.getString("btn_yes"), Command.OK, 2);
		// Yes and No share the OK type, so commandAction tells them apart by object identity.
		m_cmdNo = new Command(My.canvas.getString("btn_no"), Command.OK, 2);

		// main menu
		m_main = new List("Slide-a-Lama", Choice.IMPLICIT);
		m_main.append(My.canvas.getString("btn_newgame"), null);
		m_main.append(My.canvas.getString("btn_highscores"), null);
		m_main.append(My.canvas.getString("btn_settings"), null);
		m_main.append(My.canvas.getString("btn_help"), null);
		m_main.append(My.canvas.getString("btn_about"), null);
		m_main.append(My.canvas.getString("btn_exit"), null);
		m_main.setCommandListener(this);

		// new game menu
		m_newgame = new List(My.canvas.getString("btn_newgame"), Choice.IMPLICIT);
		m_newgame.append(My.canvas.getString("btn_1player"), null);
		m_newgame.append(My.canvas.getString("btn_2players"), null);
		m_newgame.addCommand(m_cmdBack);
		m_newgame.setCommandListener(this);

		// dificulty choice menu
		m_dif = new List(My.canvas.getString("text_dif"), Choice.IMPLICIT);
		m_dif.append(My.canvas.getString("btn_beginner"), null);
		m_dif.append(My.canvas.getString("btn_advanced"), null);
		m_dif.append(My.canvas.getString("btn_expert"), null);
		m_dif.addCommand(m_cmdBack);
		m_dif.setCommandListener(this);

		// color choice menu
		m_color = new List(My.canvas.getString("text_color"), Choice.IMPLICIT);
		m_color.append(My.canvas.getString("btn_blue"), null);
		m_color.append(My.canvas.getString("btn_red"), null);
		m_color.addCommand(m_cmdBack);
		m_color.setCommandListener(this);

		// highscores menu
		m_highscore = new List(My.canvas.getString("btn_highscores"), Choice.IMPLICIT);
		m_highscore.append(My.canvas.getString("btn_bestscore"), null);
		m_highscore.append(My.canvas.getString("btn_fastestpl"), null);
		m_highscore.append(My.canvas.getString("btn_sendScore"), null);
		m_highscore.append(My.canvas.getString("btn_erase"), null);
		m_highscore.addCommand(m_cmdBack);
		m_highscore.setCommandListener(this);

		// send scores menu
		m_sendscore = new List(My.canvas.getString("btn_sendScore"), Choice.IMPLICIT);
		m_sendscore.append(My.canvas.getString("btn_sendBest"), null);
		m_sendscore.append(My.canvas.getString("btn_sendFast"), null);
		m_sendscore.addCommand(m_cmdBack);
		m_sendscore.setCommandListener(this);

		// settings menu
		m_settings = new List(My.canvas.getString("btn_settings"), Choice.MULTIPLE);
		m_settings.append(My.canvas.getString("btn_sounds"), null);
		m_settings.append(My.canvas.getString("btn_time"), null);
		m_settings.addCommand(m_cmdOk);
		m_settings.setCommandListener(this);

		// help form
		m_help = new Form(My.canvas.getString("btn_help"));
		m_help.append(My.canvas.getString("text_help"));
		m_help.append(GameData.instance.imageHelp);
		m_help.addCommand(m_cmdBack);
		m_help.setCommandListener(this);

		// about form
		m_about = new Form(My.canvas.getString("btn_about"));
		m_about.append(My.canvas.getString("text_about"));
		m_about.addCommand(m_cmdBack);
		m_about.setCommandListener(this);

		// sending data form
		m_sending = new Form("");
		m_sending.append(My.canvas.getString("text_sending"));

		// erase scores form
		m_erase = new Form(My.canvas.getString("btn_erase"));
		m_erase.append(My.canvas.getString("text_erase"));
		m_erase.addCommand(m_cmdYes);
		m_erase.addCommand(m_cmdNo);
		m_erase.setCommandListener(this);

		// sounds on/off menu
		m_sound = new List(My.canvas.getString("text_esounds"), Choice.IMPLICIT);
		m_sound.append(My.canvas.getString("btn_no"), null);
		m_sound.append(My.canvas.getString("btn_yes"), null);
		m_sound.setCommandListener(this);

		switch (start)
		{
			case 0:
				display.setCurrent(m_main);
				My.canvas.playSoundOnce("", -1);
				break;
			case 1:
				display.setCurrent(m_sound);
				break;
		}
	}

	/**
	 * The checks run as separate ifs, but each compares dis to a different screen, so at most one
	 * branch acts. Every command, including exit, ends by playing the ok sound.
	 */
	public final void commandAction(Command cmd, Displayable dis)
	{
		if (dis == m_sound)
		{
			switch (m_sound.getSelectedIndex())
			{
				case 0:
					My.canvas.soundEnabled = false;
					break;
				case 1:
					My.canvas.soundEnabled = true;
					My.canvas.playSoundOnce("", -1);
					break;
			}
			display.setCurrent(m_main);
		}

		if (dis == m_main)
		{
			switch (m_main.getSelectedIndex())
			{
				case 0:
					display.setCurrent(m_newgame);
					break;

				case 1:
					display.setCurrent(m_highscore);
					break;

				case 2:
					// Copies the current values into the checkboxes so the list shows the live
					// settings.
					boolean[] state = { My.canvas.soundEnabled, GameData.timeEnabled };
					m_settings.setSelectedFlags(state);
					display.setCurrent(m_settings);
					break;

				case 3:
					display.setCurrent(m_help);
					break;

				case 4:
					display.setCurrent(m_about);
					break;

				case 5:
					My.instance.destroyApp(true);
					break;
			}
		}

		if (dis == m_newgame)
		{
			if (cmd == m_cmdBack)
			{
				display.setCurrent(m_main);
			}
			else
			{
				switch (m_newgame.getSelectedIndex())
				{
					case 0:
						// 1 player mode
						GameData.onePlayer = 1;
						display.setCurrent(m_dif);
						break;

					case 1:
						// 2 players mode
						GameData.onePlayer = 0;
						startGame();
						break;
				}
			}
		}
		if (dis == m_dif)
		{
			if (cmd == m_cmdBack)
			{
				display.setCurrent(m_newgame);
			}
			else
			{
				switch (m_dif.getSelectedIndex())
				{
					case 0:
						GameData.difficulty = 0;
						break;
					case 1:
						GameData.difficulty = 1;
						break;
					case 2:
						GameData.difficulty = 2;
						break;
				}
				// The colour choice always follows the difficulty choice.
				display.setCurrent(m_color);
			}
		}

		if (dis == m_color)
		{
			// 1 player mode colors
			if (cmd == m_cmdBack)
			{
				display.setCurrent(m_dif);
			}
			else
			{
				switch (m_color.getSelectedIndex())
				{
					case 0:
						// blue
						GameData.colorIndex = 0;
						break;
					case 1:
						// red
						GameData.colorIndex = 1;
						break;
				}
				startGame();
			}
		}

		if (dis == m_highscore)
		{
			if (cmd == m_cmdBack)
			{
				display.setCurrent(m_main);
			}
			else
			{
				switch (m_highscore.getSelectedIndex())
				{
					case 0:
						// The score form is rebuilt on each view, so it reflects the current
						// arrays.
						buildScoreForm(GameData.bestScores, GameData.bestNames, My.canvas.getString("btn_bestscore"));
						display.setCurrent(m_scores);
						break;
					case 1:
						buildScoreForm(GameData.fastestTimes, GameData.fastestNames, My.canvas.getString("btn_fastestpl"));
						display.setCurrent(m_scores);
						break;
					case 2:
						display.setCurrent(m_sendscore);
						break;
					case 3:
						display.setCurrent(m_erase);
						break;
				}
			}
		}

		if (dis == m_sendscore)
		{
			if (cmd == m_cmdBack)
			{
				display.setCurrent(m_highscore);
			}
			else
			{
				display.setCurrent(m_sending);
				m_sendThread = new Thread()
				{
					public final void run()
					{
						int result = -1;

						switch (m_sendscore.getSelectedIndex())
						{
							case 0:
								// best
								if (GameData.bestScores[0] == 0)
								{
									showSendScoreAlert();
									return;
								}
								result = GameData.submitScore(GameData.bestNames[0], GameData.bestScores[0], "SaLb");
								break;
							case 1:
								// time
								if (GameData.fastestTimes[0] == 0)
								{
									showSendScoreAlert();
									return;
								}
								result = GameData.submitScore(GameData.fastestNames[0], GameData.fastestTimes[0], "SaLf");
								break;
						}
						// show result
						Alert alert = new Alert("");
						alert.setTimeout(3000);
						if (result == 1)
							alert.setString(My.canvas.getString("text_sendok"));
						else
							alert.setString(My.canvas.getString("text_senderr"));
						// The alert shows for 3000 ms, then returns to the highscore menu.
						display.setCurrent(alert, m_highscore);
					}
				};
				// started once the sending form is shown: the host shows an alert at once, other screens in turn
				display.callSerially(new Runnable()
				{
					public final void run()
					{
						m_sendThread.start( );
					}
				});
			}
		}

		if (dis == m_settings)
		{
			if (cmd == m_cmdOk)
			{
				boolean[] s = new boolean[m_settings.size()];
				m_settings.getSelectedFlags(s);

				// sound settings
				if (s[0] == true && My.canvas.soundEnabled == false)
				{
					// enable sounds
					My.canvas.soundEnabled = s[0];
					My.canvas.playSoundOnce("", -1);
				}
				else if (s[0] == false)
				{
					// disable sounds
					My.canvas.stopSound();
				}
				My.canvas.soundEnabled = s[0];
				GameData.timeEnabled = s[1];
				display.setCurrent(m_main);
			}
		}

		if (dis == m_help || dis == m_about)
		{
			// back button pressed
			if (cmd == m_cmdBack)
				display.setCurrent(m_main);
		}

		if (dis == m_scores)
		{
			// back button pressed
			if (cmd == m_cmdBack)
				display.setCurrent(m_highscore);
		}

		if (dis == m_erase)
		{
			// With No, nothing changes and only the highscore menu is shown.
			if (cmd == m_cmdYes)
				GameData.resetScores();
			display.setCurrent(m_highscore);
		}

		My.canvas.playSoundOnce("ok", 1);
	}

	public final void showSendScoreAlert()
	{
		// score can not be sent (no score)
		Alert alert = new Alert("");
		alert.setTimeout(3000);
		alert.setString(My.canvas.getString("text_sendScore"));
		display.setCurrent(alert, m_highscore);
	}

	/**
	 * Each row uses rank i+1 as its label, then the name, or N/A when the name is empty, then the
	 * value. An empty first slot shows as "1" with "N/A ... 0".
	 */
	private void buildScoreForm(final int[] data, final String[] name, final String title)
	{
		m_scores = new Form(title);
		StringItem item;
		for (int i = 0; i < data.length; i++)
		{
			item = new StringItem("" + (i + 1), "" + (name[i].length() > 0 ? name[i] : "N/A") + " ... " + (data[i]));
			m_scores.append(item);
		}
		m_scores.addCommand(m_cmdBack);
		m_scores.setCommandListener(this);
	}

	/**
	 * A fresh loading screen is made before the canvas is shown; the game settings have already
	 * been stored by the menus.
	 */
	private void startGame()
	{
		My.loadingScreen = new LoadingScreen(0);
		display.setCurrent(My.canvas);
	}
}
