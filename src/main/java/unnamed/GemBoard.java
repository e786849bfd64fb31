/*
 * Picks a move for a computer player by simulating gem insertions on a 5x5 copy of the board.
 * chooseMove snapshots the tile colors into grid. For each of 15 insert positions it runs pushGem,
 * dropCells and repeated findMatches, recording points per position in scores, then restores the
 * snapshot. moveIndex selects both the insert position and the score slot, and phase drives the
 * loop: 0 inserts, 1 resolves matches, 2 advances and restores.
 */
package unnamed;

public final class GemBoard {
  private Cell[][] grid;
  private int moveIndex = 0;
  private int pendingColor;
  private int[] scores = null;
  private int phase;
  private int difficulty = 0;

  public GemBoard(int _difficulty) {
    difficulty = _difficulty;
  }

  // Simulates every one of the 15 insert positions and returns the chosen one.
  public int chooseMove(BoardTile[][] tiles, int gemA, int gemB) {
    grid = new Cell[5][5];
    for (int i = 0; i < 5; i++) {
      for (int j = 0; j < 5; j++) {
        grid[j][i] = new Cell(this, tiles[j][i].color);
      }
    }
	boolean running = true;
    Cell[][] old = copyGrid(grid);
    pendingColor = gemA;
    scores = new int[15];
    phase = 0;
    moveIndex = 0;
    // findMatches leaves phase at 1 while it still finds runs, so cascades keep adding to the same
    // scores slot until it sets phase 2.
    while (running) {
      switch (phase) {
      case 0:
        pushGem(pendingColor);
        dropCells();
        phase = 1;
        break;
      case 1:
        findMatches();
        break;
      case 2:
        moveIndex++;
        if (moveIndex >= 15) running = false;
        grid = copyGrid(old);
        phase = 0;
        break;
      }
    }

    // Only a strictly larger score replaces m, so the first position with the highest positive
    // score wins; if every score is 0, index stays -1.
    int m = 0;
    int index = -1;
    for (int i = 0; i < scores.length; i++) {
      if (scores[i] > m) {
        m = scores[i];
        // On difficulty 0, each new best has a chance, when randomInt(3) returns 0, of being
        // swapped for a random position, so that level does not always take the best.
        if (difficulty == 0 && GameCanvas.randomInt(3) == 0) {
          index = GameCanvas.randomInt(15);
        } else {
          index = i;
        }
      }
    }

    // When gemA scores nowhere, higher difficulties look one gem further. For each position c of
    // gemA they try all 15 positions of gemB and keep the first c after which none of them scores.
    if (index == -1 && difficulty != 0) {
      Cell[][] mem = null;
      old = copyGrid(old);
      pendingColor = gemB;
      running = true;
      int c = 0;
      while (running) {
        moveIndex = c;
        grid = copyGrid(old);
        pushGem(gemA);
        dropCells();
        mem = copyGrid(grid);
        scores = new int[15];
        phase = 0;
        moveIndex = 0;
		running = true;
        while (running) {
          switch (phase) {
            case 0:
              pushGem(gemB);
              dropCells();
              phase = 1;
              break;
            case 1:
              findMatches();
              break;
            case 2:
              moveIndex++;
              if (moveIndex >= 15) running = false;
              grid = copyGrid(mem);
              phase = 0;
              break;
          }
        }
        // Any scoring gemB position rejects c (index back to -1) and moves on to the next c; a c
        // with none ends the search with index = c.
        index = c;
        m = 0;
        for (int i = 0; i < scores.length; i++) if (scores[i] > 0) m++;
        if (m > 0) {
          running = true;
          index = -1;
        } else {
          running = false;
        }
        c++;
		if (c >= 15) running = false;
      }
      // n counts scoring gemB positions for the last c tried. With n at 0 and c at 15, position 14
      // was the only one found, and it is still replaced by a random position.
      int n = 0;
      for (int i = 0; i < scores.length; i++) if (scores[i] > 0) n++;
      // Difficulty 1 discards the chosen position half the time (randomInt(10) below 5) and falls
      // back to a random one.
      if (difficulty == 1 && GameCanvas.randomInt(10) < 5) index = -1;
      if (index == -1 || (n == 0 && c >= 15)) {
        index = GameCanvas.randomInt(15);
      }
    }
    if (index == -1 && difficulty == 0) index = GameCanvas.randomInt(15);
    if (index < 0) index = 0;
    return index;
  }

  /**
   * Inserts color at position moveIndex and shifts the filled run ahead of it one square on,
   * stopping at the first empty square; on a full line the far-end color is dropped. Positions 0-4
   * enter at x = 0 into rows y = 4..0, 5-9 enter at y = 0 into columns x = 0..4, and 10-14 enter
   * at x = 4 into rows y = 0..4.
   */
  private void pushGem(int color) {
    int c;
    if (moveIndex < 5) {
      c = grid[0][4 - moveIndex].color;
      grid[0][4 - moveIndex].color = color;
      if (!grid[0][4 - moveIndex].filled) {
        grid[0][4 - moveIndex].filled = true;
        return;
      }
      for (int i = 1; i < 5; i++) {
        int x = grid[i][4 - moveIndex].color;
        grid[i][4 - moveIndex].color = c;
        if (!grid[i][4 - moveIndex].filled) {
          grid[i][4 - moveIndex].filled = true;
          return;
        }
        c = x;
      }
    } else if (moveIndex < 10) {
      c = grid[moveIndex - 5][0].color;
      grid[moveIndex - 5][0].color = color;
      if (!grid[moveIndex - 5][0].filled) {
        grid[moveIndex - 5][0].filled = true;
        // Only column entries call fallCell here; row entries settle through the dropCells call
        // that follows in chooseMove.
        fallCell(moveIndex - 5, 0);
        return;
      }
      for (int i = 1; i < 5; i++) {
        int x = grid[moveIndex - 5][i].color;
        grid[moveIndex - 5][i].color = c;
        if (!grid[moveIndex - 5][i].filled) {
          grid[moveIndex - 5][i].filled = true;
          fallCell(moveIndex - 5, i);
          return;
        }
        c = x;
      }
    } else if (moveIndex < 15) {
      c = grid[4][moveIndex - 10].color;
      grid[4][moveIndex - 10].color = color;
      if (!grid[4][moveIndex - 10].filled) {
        grid[4][moveIndex - 10].filled = true;
        return;
      }
      for (int i = 1; i < 5; i++) {
        int x = grid[4 - i][moveIndex - 10].color;
        grid[4 - i][moveIndex - 10].color = c;
        c = x;
        if (!grid[4 - i][moveIndex - 10].filled) {
          grid[4 - i][moveIndex - 10].filled = true;
          return;
        }
      }
    }
  }

  private void dropCells() {
    for (int y = 0; y < 4; y++) {
      for (int x = 0; x < 5; x++) {
        if (grid[x][y].filled) {
          fallCell(x, y);
        }
      }
    }
  }

  /**
   * Counts the c empty squares directly below (x, y), z being the lowest of them, then moves the
   * filled stack ending at y down by c. Example: y = 1 filled with y = 2..4 empty gives c = 3 and
   * z = 4, moving y = 1 to 4 and a filled y = 0 to 3.
   */
  private void fallCell(int x, int y) {
    int c = 0;
    int z = y;
    for (int i = 1; i < 5 - y; i++) {
      if (grid[x][y + i].filled) break;
      c++;
      z = y + i;
    }
    if (c <= 0) return;
    for (int i = 0; i < z + 1 - c; i++) {
      if (grid[x][y - i].filled) {
        grid[x][y - i].filled = false;
        int v = grid[x][y - i].color;
        grid[x][y - i].color = -1;
        grid[x][z - i].filled = true;
        grid[x][z - i].color = v;
      } else break;
    }
  }

  /**
   * Finds one run of three or more equal colors, rows first and then columns. It clears the run,
   * adds its points and drops the cells above, returning so the caller rescans the settled board;
   * only when no run exists does it set phase to 2.
   */
  private void findMatches() {
    int r = -1;
    int[] array = new int[5];
    // counter is indexed by color, so colors must lie in 0..6. It restarts on a color change, an
    // empty square or a new line, and array holds the current run's positions.
    int[] counter = new int[7];
    for (int y = 0; y < 5; y++) {
      for (int x = 0; x < 5; x++) {
        if (grid[x][y].filled) {
          if (grid[x][y].color != -1) {
            if (r != grid[x][y].color) counter = new int[7];
            r = grid[x][y].color;
            array[counter[r]] = x;
            counter[r]++;
            // At three it extends the run forward while the color repeats and clears it whole. A
            // run of 5 therefore scores once, tripled, rather than as overlapping triples.
            if (counter[r] >= 3) {
              for (int i = 1; i < 5 - x; i++) {
                if (grid[x + i][y].color == r) {
                  array[counter[r]] = x + i;
                  counter[r]++;
                } else break;
              }
              for (int i = 0; i < counter[r]; i++) {
                grid[array[i]][y].filled = false;
                grid[array[i]][y].color = -1;
              }
              int score = GameScreen.gemScores[r];
              if (counter[r] == 4) score *= 2;
              if (counter[r] == 5) score *= 3;
              scores[moveIndex] += score;
              dropCells();
              return;
            }
          }
        } else {
          counter = new int[7];
        }
      }
      counter = new int[7];
    }

    r = -1;
    for (int x = 0; x < 5; x++) {
      for (int y = 0; y < 5; y++) {
        if (grid[x][y].filled) {
          if (grid[x][y].color != -1) {
            if (r != grid[x][y].color) counter = new int[7];
            r = grid[x][y].color;
            array[counter[r]] = y;
            counter[r]++;
            if (counter[r] >= 3) {
              for (int i = 1; i < 5 - y; i++) {
                if (grid[x][y + i].color == r) {
                  array[counter[r]] = y + i;
                  counter[r]++;
                } else break;
              }
              for (int i = 0; i < counter[r]; i++) {
                grid[x][array[i]].filled = false;
                grid[x][array[i]].color = -1;
              }
              int score = GameScreen.gemScores[r];
              if (counter[r] == 4) score *= 2;
              if (counter[r] == 5) score *= 3;
              scores[moveIndex] += score;
              dropCells();
              return;
            }
          }
        } else {
          counter = new int[7];
        }
      }
      counter = new int[7];
    }
    phase = 2;
  }

  private Cell[][] copyGrid(Cell[][] src) {
    Cell[][] res = new Cell[5][5];
    for (int y = 0; y < 5; y++) {
      for (int x = 0; x < 5; x++) {
        res[x][y] = new Cell(this, src[x][y].color);
        res[x][y].filled = src[x][y].filled;
      }
    }
    return res;
  }
}
