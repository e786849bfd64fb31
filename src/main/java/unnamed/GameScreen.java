package unnamed;

import Main.My;

import javax.microedition.lcdui.Graphics;

// The game: two sides take turns pushing cubes into the board; crushed lines score for the side that pushed,
// and the first side to reach TARGET_SCORE wins.
public final class GameScreen extends ScrollPanel {
  // points of a line of three, for each cube colour
  public static int[] gemScores = { 10, 15, 20, 25, 30, 40, 50 };
  public static final int TARGET_SCORE = 300;

  private static final int TILE = 16, BOARD_X = 24, BOARD_Y = 40;
  /**
   * The order of these states counts: draw shows the result for every state from OVER on, and the
   * tests read PLAY as 0, CRUSH as 1 and OVER as 2.
   */
  private static final int PLAY = 0, CRUSH = 1, OVER = 2, NAME = 3, LEAVING = 4;

  public Board board = new Board();
  public int[] scores = new int[2];
  // the side to push: 0 plays sprite A (blue), 1 sprite B (red)
  public int turn = 0;
  public int cursor = 0;
  public int cube, nextCube;
  public int state = PLAY;
  // the person's side in a 1-player game
  private int human = GameData.colorIndex;
  private int delay, chain, seconds, score, time;
  private boolean personWon;
  /**
   * The clock starts when the screen is made, not at the first push.
   */
  private long startTime = System.currentTimeMillis();
  private GameData data = GameData.instance;
  private ParticleEmitter effect;

  public GameScreen() {
    // Colours run 0..6, one for each entry of gemScores and cubeFrames.
    cube = GameCanvas.randomInt(7);
    nextCube = GameCanvas.randomInt(7);
  }

  private boolean computerTurn() {
    return GameData.onePlayer == 1 && turn != human;
  }

  public void paint(Graphics g) {
    super.paint(g);
    try {
      update();
      // while the name is entered, the keys are the entry's
      if (state != NAME) InputState.clearKeys();
      draw(g);
    } catch (NullPointerException e) { }
  }

  private void update() {
    // The clock stops at the result, so gameOver reads the time the game took.
    if (state == PLAY || state == CRUSH) seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
    if (state == PLAY) {
      if (computerTurn()) {
        // delay counts the frames of the computer's turn: it picks on the first, so the cursor
        // shows the move, and pushes on the sixth.
        if (++delay == 1) cursor = new GemBoard(GameData.difficulty).chooseMove(board.tiles, cube, nextCube);
        else if (delay > 5) push();
      } else {
        if (InputState.isLeftPressed(true)) cursor--;
        if (InputState.isRightPressed(true)) cursor++;
        // up and down follow the left and the right side
        if (InputState.isUpPressed(true)) cursor += cursor < 5 ? 1 : (cursor >= 10 ? -1 : 0);
        if (InputState.isDownPressed(true)) cursor += cursor < 5 ? -1 : (cursor >= 10 ? 1 : 0);
        // 0..4 are the rows of the left side from the bottom up, 5..9 the top's columns from the
        // left, 10..14 the right side's rows from the top down; left and right walk this path and
        // stop at its ends.
        cursor = Math.max(0, Math.min(14, cursor));
      }
    } else if (state == CRUSH && ++delay > 3) {
      delay = 0;
      // One step of crushing every four frames, so each line shows before the next falls; the
      // points go to the side that pushed, as turn only passes below.
      int points = board.crush();
      if (points > 0) {
        scores[turn] += points;
        Animation crush = new Animation(data.crushFrames, this);
        crush.start(1);
        effect = new ParticleEmitter(crush, 6, 6, 0, this);
        effect.velocity = new FixedDecimal(3);
        effect.x = BOARD_X + board.crushX * TILE;
        effect.y = BOARD_Y + board.crushY * TILE;
        effect.spawning = true;
        effect.start();
        // The first crush of a push plays "crush", each later one in its chain "combo".
        My.canvas.playSoundOnce(chain++ == 0 ? "crush" : "combo", 1);
      } else if (scores[turn] >= TARGET_SCORE) {
        gameOver();
      } else {
        turn = 1 - turn;
        state = PLAY;
      }
    }
  }

  private void push() {
    board.push(cursor, cube);
    cube = nextCube;
    nextCube = GameCanvas.randomInt(7);
    My.canvas.playSoundOnce("cube", 1);
    state = CRUSH;
    delay = 0;
    chain = 0;
  }

  private void gameOver() {
    state = OVER;
    // With two players a person always wins.
    personWon = GameData.onePlayer == 0 || turn == human;
    // the player's score with 1 player, the winner's with 2
    score = scores[GameData.onePlayer == 0 ? turn : human];
    // a person's winning time counts with Time on
    time = personWon && GameData.timeEnabled ? seconds : 0;
    My.canvas.playSoundOnce(personWon ? "ok" : "looser", 1);
  }

  // fire or 5: push, or go on from the result
  public void onFire() {
    if (state == PLAY && !computerTurn()) push();
    else if (state == OVER) showEntry();
  }

  // a soft key leaves the game, or goes on from the result
  public void onLeftSoftKey() {
    if (state == PLAY || state == CRUSH) leave();
    else if (state == OVER) showEntry();
  }

  public void onRightSoftKey() {
    onLeftSoftKey();
  }

  private void showEntry() {
    if (!GameData.qualifiesForBest(score) && !GameData.qualifiesForFastest(time)) {
      leave();
      return;
    }
    state = NAME;
    TextEntry entry = new TextEntry(My.canvas.getString("text_name"));
    entry.listener = this;
    My.canvas.mode = 1;
    My.canvas.setLayer(entry, 1);
    // the key that brought the entry up types nothing
    InputState.clearKeys();
  }

  // the right soft key confirms the name
  public void onPanelButton(ScrollPanel panel, int button) {
    if (state != NAME || button != 1) return;
    String name = ((TextEntry) panel).getText();
    // The score and the time are checked on their own, so one name can enter both tables.
    if (GameData.qualifiesForBest(score)) GameData.insertBestScore(score, name);
    if (GameData.qualifiesForFastest(time)) GameData.insertFastestTime(time, name);
    My.canvas.setLayer(null, 1);
    My.canvas.mode = 0;
    leave();
  }

  private void leave() {
    // From LEAVING, update and the keys do nothing more.
    state = LEAVING;
    My.loadingScreen = new LoadingScreen(1);
  }

  private void draw(Graphics g) {
    g.drawImage(data.imageBgTop, 0, 0, Graphics.TOP | Graphics.LEFT);
    g.drawImage(data.imageBgBottom, 0, GameCanvas.logicalHeight, Graphics.BOTTOM | Graphics.LEFT);
    for (int x = 0; x < 5; x++) {
      for (int y = 0; y < 5; y++) {
        if (board.tiles[x][y].color != -1) drawCube(g, board.tiles[x][y].color, BOARD_X + x * TILE, BOARD_Y + y * TILE);
      }
    }
    // the next cube stands in the corner, the cursor with its cube beside the board
    drawCube(g, nextCube, BOARD_X - TILE, BOARD_Y - TILE);
    if (state == PLAY) {
      // The left side is the default, e.g. cursor 3 gives y = BOARD_Y + 16 = 56, the second row
      // from the top.
      int x = BOARD_X - TILE, y = BOARD_Y + (4 - cursor) * TILE;
      if (cursor >= 10) {
        x = BOARD_X + 5 * TILE; y = BOARD_Y + (cursor - 10) * TILE;
      } else if (cursor >= 5) {
        x = BOARD_X + (cursor - 5) * TILE; y = BOARD_Y - TILE;
      }
      drawCube(g, cube, x, y);
      g.setColor(0xffffff);
      g.drawRect(x, y, TILE - 1, TILE - 1);
    }
    if (effect != null) {
      effect.update();
      effect.render(g);
    }

    // both sides with their scores; the side to push is framed
    g.drawImage(data.imageSpriteA, 2, 2, Graphics.TOP | Graphics.LEFT);
    g.drawImage(data.imageSpriteB, GameCanvas.logicalWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);
    g.setColor(0xffffff);
    // One pixel outside the side's sprite; the frame takes sprite A's size for either side.
    g.drawRect(turn == 0 ? 1 : GameCanvas.logicalWidth - 3 - data.imageSpriteB.getWidth(), 1,
        data.imageSpriteA.getWidth() + 1, data.imageSpriteA.getHeight() + 1);
    TextStyle style = data.smallFont;
    g.setFont(style.font);
    GameCanvas.drawShadowedString(g, "" + scores[0], 4 + data.imageSpriteA.getWidth(), 2,
        style.textColor, style.shadowColor, 1, Graphics.TOP | Graphics.LEFT);
    GameCanvas.drawShadowedString(g, "" + scores[1], GameCanvas.logicalWidth - 4 - data.imageSpriteB.getWidth(), 2,
        style.textColor, style.shadowColor, 1, Graphics.TOP | Graphics.RIGHT);
    if (GameData.timeEnabled) {
      // e.g. 65 seconds shows as 1:05.
      GameCanvas.drawShadowedString(g, seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60,
          GameCanvas.logicalWidth / 2, 2, style.textColor, style.shadowColor, 1, Graphics.TOP | Graphics.HCENTER);
    }
    if (state >= OVER) {
      g.drawImage(personWon ? data.imageOk : data.imageLooser, GameCanvas.logicalWidth / 2, GameCanvas.logicalHeight / 2,
          Graphics.VCENTER | Graphics.HCENTER);
    }
  }

  private void drawCube(Graphics g, int color, int x, int y) {
    g.drawImage(data.cubeFrames[color], x, y, Graphics.TOP | Graphics.LEFT);
  }
}
