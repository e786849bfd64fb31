/*
 * Static input flags that screens poll: keys holds pressed states by index, and the pointer fields
 * hold one pending tap.
 */
package unnamed;

public final class InputState {
  public static boolean[] keys = new boolean[19];

  /**
   * Each key query returns its flag and, when clear is true, consumes it so one press acts only
   * once.
   */
  public static boolean isUpPressed(boolean clear) {
    boolean result = keys[0];
    if (clear) keys[0] = false;
    return result;
  }

  public static boolean isDownPressed(boolean clear) {
    boolean result = keys[1];
    if (clear) keys[1] = false;
    return result;
  }

  public static boolean isLeftPressed(boolean clear) {
    boolean result = keys[2];
    if (clear) keys[2] = false;
    return result;
  }

  public static boolean isRightPressed(boolean clear) {
    boolean result = keys[3];
    if (clear) keys[3] = false;
    return result;
  }

  public static boolean isFirePressed(boolean clear) {
    boolean result = keys[4];
    if (clear) keys[4] = false;
    return result;
  }

  public static boolean isLeftSoftKeyPressed(boolean clear) {
    boolean result = keys[17];
    if (clear) keys[17] = false;
    return result;
  }

  public static boolean isRightSoftKeyPressed(boolean clear) {
    boolean result = keys[18];
    if (clear) keys[18] = false;
    return result;
  }

  public static void clearKeys() {
    for (int i = 0; i < keys.length; i++) keys[i] = false;
  }

  public static boolean pointerPending = false;
  public static int pointerX, pointerY;

  /**
   * Bounds are inclusive, so the hit area is width + 1 by height + 1 pixels. A hit consumes the
   * tap, while a miss leaves it for other rectangles.
   */
  public static boolean pointerInRect(int x, int y, int width, int height) {
    if (pointerPending) {
      boolean result = pointerX >= x && pointerY >= y && pointerX <= x + width
          && pointerY <= y + height;
      if (result) pointerPending = false;
      return result;
    }
    return false;
  }
}
