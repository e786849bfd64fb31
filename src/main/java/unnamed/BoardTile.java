package unnamed;

// One place of the board: the colour of its cube, -1 when empty.
public final class BoardTile {
  public int color = -1;
}
