package unnamed;

public final class Slot
{
  public int row;
  public int col;
  public FixedDecimal angle;
  public Animation sprite;
}
