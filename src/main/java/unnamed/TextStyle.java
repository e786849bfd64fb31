package unnamed;

import javax.microedition.lcdui.Font;

// A font with the colours of its text and of its shadow.
public final class TextStyle {
  public Font font;
  public int textColor;
  public int shadowColor;

  public TextStyle(Font font, int shadowColor, int textColor) {
    this.font = font;
    this.textColor = textColor;
    this.shadowColor = shadowColor;
  }

  // width of one character
  public int getWidth() {
    return font.charWidth('W');
  }

  public int getHeight() {
    return font.getHeight();
  }
}
