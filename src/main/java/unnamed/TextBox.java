/*
 * Holds a string and a TextStyle and draws the string with a shadow through
 * GameCanvas.drawShadowedString, with y as its vertical centre. setText also counts the lines and
 * the characters on each.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextBox
{
  
  public int x;
  public int y;
  public boolean visible;
  public String text;
  private int padding;
  private int[] lineLengths;
  private boolean hasIndent;
  private int indent;
  public int style;
  private TextStyle textStyle;
  
  public TextBox( TextStyle style, String text )
  {
    visible = true;
    padding = 0;
    hasIndent = false;
    indent = 0;
    this.style = 0;
    setFont( style );
    this.text = text;
  }
  
  public final void paint( Graphics g )
  {    
    if( visible )
    {
      
      // An indent centres the text and moves x by half the indent; style 1 anchors on the right
      // and overrides the indent.
      int anchor = Graphics.TOP | Graphics.LEFT;
      
      if( hasIndent ) 
        anchor = Graphics.TOP | Graphics.HCENTER;
      
      if( style == 1 )
        anchor = Graphics.TOP | Graphics.RIGHT;
      

      
      g.setFont( textStyle.font );
      GameCanvas.drawShadowedString( g, text, x + indent / 2, y - getHeight() / 2, textStyle.textColor, textStyle.shadowColor, 1, anchor );
      
    }
  }
  
  private void setFont( TextStyle style )
  {
    textStyle = style;
    getWidth();
    getHeight();
  }
  
  public final void setText( String text )
  {
    this.text = text;
    // != compares references; the interned "" literal that callers pass takes the else branch,
    // which sets lineLengths to a single 0.
    if( text != "" ) {
      maxLineWidth();
      getWidth();
      countLines();
      splitLines();
    } else {
      lineLengths = new int[1];
    }
  }
  
  public final void setIndent( int indent )
  {
    hasIndent = true;
    this.indent = indent;
  }
  
  /**
   * Comes from the style, not the text; TextEntry uses it as the width of one character.
   */
  public final int getWidth()
  {
    return textStyle.getWidth();
  }
  
  public final int getHeight()
  {
    return textStyle.getHeight();
  }
  
  public final void setPosition( int x, int y )
  {
    this.x = x;
    this.y = y;
  }
  
  private int countLines()
  {
    int lines = 1;

    for( int i = 0; i < text.length(); ++i ) {
      if( text.charAt( i ) == '\n' ) {
        lines++;
      }
    }
    
    return lines;
  }
  
  private void splitLines() {
    int j = 0;
    int k = 0;
    // One slot more than there are lines: "ab\nc" gives 2, 1, 0, and a trailing empty line stays
    // 0.
    lineLengths = new int[countLines() + 1];
    
    for( int i = 0; i < text.length(); ++i ) {
      if( text.charAt( i ) == '\n' ) {
        lineLengths[j] = k;
        j++;
        k = 0;
      } else {
        k++;
      }
    }
    
    if( k > 0 ) lineLengths[j] = k;
  }
  
  /**
   * Longest line in characters: "ab\ncde" gives 3.
   */
  private int maxLineWidth()
  {
    int maxLineWidth = 0;
    int lineWidth = 0;
    
    for( int i = 0; i < text.length(); ++i ) {
      if( text.charAt( i ) == '\n' ) {
        if( lineWidth > maxLineWidth ) maxLineWidth = lineWidth;
        lineWidth = 0;
      } else {
        lineWidth++;
      }
    }
    
    if( lineWidth > maxLineWidth )
      maxLineWidth = lineWidth;
    
    return maxLineWidth;
  }
  
}
