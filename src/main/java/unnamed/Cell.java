/*
 * One board square: a color code, filled unless that color is -1.
 */
package unnamed;

public final class Cell {
  public int color;
  public boolean filled;

  public Cell(GemBoard parent, int v) {
    color = v;
    if (v != -1) filled = true; else filled = false;
  }
}
