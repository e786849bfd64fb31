package unnamed;

/**
 * Plain data holder with no behaviour; its fields are set and read directly.
 */
public final class Slot
{
  // frames before it is spawned, then frames it has left to live
  public int delay;
  public int life;
  public FixedDecimal angle;
  public Animation sprite;
}
