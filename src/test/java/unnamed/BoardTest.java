package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

// Board's rules, and the computer's choice played out on them.
public class BoardTest {
  // a board from its rows, the top first: '.' is empty, a digit the colour of a cube
  static Board board(String rows) {
    Board board = new Board();
    for (int y = 0; y < 5; y++) {
      for (int x = 0; x < 5; x++) {
        // Each row is five characters and a space, so row y starts at y * 6.
        char c = rows.charAt(y * 6 + x);
        // -1 marks an empty tile, as in Board and GameScreen.draw.
        board.tiles[x][y].color = c == '.' ? -1 : c - '0';
      }
    }
    return board;
  }

  static String rows(Board board) {
    StringBuffer s = new StringBuffer();
    for (int y = 0; y < 5; y++) {
      for (int x = 0; x < 5; x++) s.append(board.tiles[x][y].color == -1 ? '.' : (char) ('0' + board.tiles[x][y].color));
      s.append(' ');
    }
    return s.toString();
  }

  @Test
  public void aFullLinePushesItsFarCubeOutOnEachSide() {
    // Push positions follow GameScreen's cursor: 0..4 left from the bottom, 5..9 top from the
    // left, 10..14 right from the top.
    Board board = board("01234 23456 45601 60123 12345 ");
    board.push(1, 5);  // from the left into the second row from the bottom
    assertEquals("01234 23456 45601 56012 12345 ", rows(board));
    board.push(7, 0);  // from the top into the third column
    assertEquals("01034 23256 45401 56612 12045 ", rows(board));
    board.push(11, 1); // from the right into the second row from the top
    assertEquals("01034 32561 45401 56612 12045 ", rows(board));
  }

  @Test
  public void aPushMovesTheLineUpToItsFirstGapAndCubesFall() {
    Board board = board("..... ..... ..... 12... 34... ");
    board.push(1, 5);
    assertEquals("..... ..... ..... 51... 342.. ", rows(board));
    board.push(4, 6);  // the top row from the left, onto the first column
    board.push(10, 0); // the top row from the right, down the last column
    board.push(9, 1);  // the last column from the top
    assertEquals("..... ..... 6.... 51..1 342.0 ", rows(board));
  }

  @Test
  public void linesOfThreeFourAndFiveScoreOnceTwiceAndThrice() {
    assertEquals(GameScreen.gemScores[2], board("..... ..... ..... 6.... 222.. ").crush());
    assertEquals(GameScreen.gemScores[3] * 2, board("..... ..... ..... ..... .3333 ").crush());
    assertEquals(GameScreen.gemScores[4] * 3, board("..... ..... ..... ..... 44444 ").crush());
    Board column = board("..... ..5.. ..5.. ..5.. 12612 ");
    assertEquals(GameScreen.gemScores[5], column.crush());
    assertEquals("..... ..... ..... ..... 12612 ", rows(column));
    assertEquals(0, column.crush());

    // the rows before the columns; the cube above a crushed line falls
    Board both = board("..... ..... 1.... 222.. 233.. ");
    assertEquals(GameScreen.gemScores[2], both.crush());
    assertEquals("..... ..... ..... 1.... 233.. ", rows(both));
  }

  @Test
  public void aCrushThatMakesALineCrushesAgain() {
    Board board = board("..... 1.... 222.. 133.. 145.. ");
    assertEquals(GameScreen.gemScores[2], board.crush());
    assertEquals(GameScreen.gemScores[1], board.crush());
    assertEquals(0, board.crush());
    assertEquals("..... ..... ..... .33.. .45.. ", rows(board));
  }

  // On many boards, the computer at Expert takes a push that scores the most on Board, whenever one scores.
  @Test
  public void theExpertTakesTheBestScoringPush() {
    // A fixed seed, so that the same boards come up on every run.
    Random random = new Random(7);
    int scoring = 0;
    for (int n = 0; n < 300; n++) {
      Board board = new Board();
      for (int x = 0; x < 5; x++) {
        // Column x gets 0..5 cubes stacked from the bottom, e.g. a draw of 2 fills rows 3 and 4.
        for (int y = 4 - random.nextInt(6); y < 4; y++) board.tiles[x][y + 1].color = random.nextInt(7);
      }
      // Settled first, so no line is left over before the push.
      while (board.crush() > 0) { }
      int cube = random.nextInt(7);
      int best = 0;
      for (int p = 0; p < 15; p++) best = Math.max(best, pushScore(board, p, cube));
      int choice = new GemBoard(2).chooseMove(board.tiles, cube, random.nextInt(7));
      if (best > 0) {
        scoring++;
        // Scores are compared, not positions, as several pushes can tie.
        assertEquals(rows(board) + "cube " + cube, best, pushScore(board, choice, cube));
      }
    }
    // At least 50 of the 300 boards must have had a scoring push, or the test has proved little.
    assertTrue(scoring > 50);
  }

  private static int pushScore(Board board, int position, int cube) {
    // Copied through its text, so the push leaves board as it is.
    Board copy = board(rows(board));
    copy.push(position, cube);
    int score = 0;
    // The whole chain of crushes that the push sets off.
    for (int points; (points = copy.crush()) > 0; ) score += points;
    return score;
  }
}
