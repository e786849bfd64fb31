package unnamed;

// The 5 x 5 board of the game. It follows the rules that GemBoard simulates.
public final class Board {
  // tiles[column][row], row 0 at the top
  public BoardTile[][] tiles = new BoardTile[5][5];
  // the middle of the line crushed last
  public int crushX, crushY;

  public Board() {
    for (int x = 0; x < 5; x++) {
      for (int y = 0; y < 5; y++) {
        tiles[x][y] = new BoardTile();
      }
    }
  }

  // Pushes a cube in: positions 0-4 from the left into the rows from bottom to top,
  // 5-9 from the top into the columns from left to right,
  // 10-14 from the right into the rows from top to bottom.
  public void push(int position, int color) {
    int x = 0, y = 4 - position, dx = 1, dy = 0;
    if (position >= 10) {
      x = 4; y = position - 10; dx = -1;
    } else if (position >= 5) {
      x = position - 5; y = 0; dx = 0; dy = 1;
    }
    // the line moves on up to its first empty place; a full line pushes its far cube out
    for (int i = 0; i < 5 && color != -1; i++) {
      int c = tiles[x + dx * i][y + dy * i].color;
      tiles[x + dx * i][y + dy * i].color = color;
      color = c;
    }
    fall();
  }

  private void fall() {
    for (int x = 0; x < 5; x++) {
      int bottom = 4;
      for (int y = 4; y >= 0; y--) {
        int c = tiles[x][y].color;
        if (c != -1) {
          tiles[x][y].color = -1;
          tiles[x][bottom--].color = c;
        }
      }
    }
  }

  // Crushes the first line of three or more alike, the rows before the columns,
  // lets the cubes fall and returns its points; 0 when there is none.
  public int crush() {
    for (int pass = 0; pass < 2; pass++) {
      for (int a = 0; a < 5; a++) {
        for (int b = 0; b < 3; b++) {
          int c = tile(pass, a, b).color;
          int n = 0;
          while (c != -1 && b + n < 5 && tile(pass, a, b + n).color == c) n++;
          if (n >= 3) {
            for (int i = 0; i < n; i++) tile(pass, a, b + i).color = -1;
            crushX = pass == 0 ? b + n / 2 : a;
            crushY = pass == 0 ? a : b + n / 2;
            fall();
            return GameScreen.gemScores[c] * (n - 2);
          }
        }
      }
    }
    return 0;
  }

  private BoardTile tile(int pass, int a, int b) {
    return pass == 0 ? tiles[b][a] : tiles[a][b];
  }
}
