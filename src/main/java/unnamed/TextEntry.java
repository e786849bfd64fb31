/*
 * Collects up to maxLength characters, eight here, multi-tap style on a ScrollPanel. A key press
 * shows the first character of its keyMap row in inputBox as pending; the same key again cycles
 * along the row, while a different key, 750 ms without a press, or the length limit moves it onto
 * the text in textBox. paint handles input, cursor and drawing each frame and then clears the
 * keys; getText commits a pending character before returning.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextEntry extends ScrollPanel
{
  private TextBox titleBox;
  private TextBox textBox;
  private TextBox inputBox;
  private char[][] keyMap;
  private int keyIndex;
  private int lastKey;
  private long lastKeyTime;
  private boolean pending;
  private FixedDecimal cursorPos;
  private int blinkTick;
  private int scrollX;
  private int charWidth;
  private int maxLength;
  private int barY;
  private int barWidth;
  private int barHeight;
  private int barX;
  private int boxX;
  private int boxHeight;
  private int boxWidth;
  private int boxY;
  private FixedDecimal easing;
  
  public TextEntry( String title )
  {
    // keys 0-9 as on a phone keypad, then fire
    String[] keys = { " 0", ".,!?1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9", "-_" };
    keyMap = new char[ keys.length ][];
    for( int i = 0; i < keys.length; i++ )
      keyMap[ i ] = keys[ i ].toCharArray();
    lastKey = -1;
    maxLength = 8;
    
    titleBox = new TextBox( GameData.instance.headerFont, title );
    textBox = new TextBox( GameData.instance.bigFont, "" );
    inputBox = new TextBox( GameData.instance.bigFont, "" );
    charWidth = inputBox.getWidth();
    
    // The box is inset 4 pixels at each side and half the screen tall; the bar fits maxLength
    // characters plus 4 pixels, so 84 wide with 10-pixel characters, its bottom 6 pixels above the
    // box's.
    boxX = 4;
    boxWidth = GameCanvas.logicalWidth - 8;
    boxHeight = GameCanvas.logicalHeight / 2;
    boxY = ( GameCanvas.logicalHeight - boxHeight ) / 2;
    barWidth = maxLength * charWidth + 4;
    barHeight = inputBox.getHeight() + 4;
    barX = ( GameCanvas.logicalWidth - barWidth ) / 2;
    barY = boxY + boxHeight - barHeight - 6;
    
    titleBox.setPosition( boxX + 4, boxY + 4 + titleBox.getHeight() / 2 );
    textBox.setPosition( barX + 2, barY + barHeight / 2 );
    // inputBox moves one character width right per commit, so the pending character appears after
    // the committed text.
    inputBox.setPosition( barX + 2, barY + barHeight / 2 );
    // the cursor eases half the way to the input each frame
    cursorPos = new FixedDecimal( inputBox.x - 1 );
    easing = new FixedDecimal( "0.5" );
  }
  
  public final void onRightSoftKey() { }
  
  public final void paint( Graphics g )
  {
    super.paint( g );
    
    // At the limit, keys are no longer read, the cursor stays over the last slot and any pending
    // character is committed.
    if( textBox.text.length() >= maxLength )
    {
      cursorPos.set( barX + charWidth / 2 + ( maxLength - 1 ) * charWidth );
      if( pending ) commitPending();
    }
    else
    {
      cycleKey();
      // With the cursor at 10 and the target at 20 this gives 15, then 17.5, then 18.75.
      cursorPos.add( 
        FixedDecimal.multiply( 
          FixedDecimal.subtractFrom( inputBox.x - 1, cursorPos ),
          easing ) );
    }
    
    if( InputState.isLeftSoftKeyPressed( true ) ) deleteChar();
    
    g.setColor( 0x00efe3a0 );
    g.fillRect( boxX + scrollX, boxY, boxWidth, boxHeight );
    
    g.setColor( 0x00aaaaaa );
    g.fillRect( barX + scrollX, barY, barWidth, barHeight );
    
    // The backdrop is centred on the top edge with its lower half clipped inside the box, then on
    // the bottom edge with its upper half, framing both ends.
    g.setClip( boxX + scrollX, boxY, boxWidth, GameData.imageBackdrop.getHeight() / 2 );
    g.drawImage( GameData.imageBackdrop, boxX + scrollX, boxY, 
        Graphics.LEFT | Graphics.VCENTER );
    g.setClip( boxX + scrollX, boxY + boxHeight - GameData.imageBackdrop.getHeight() / 2, boxWidth, GameData.imageBackdrop.getHeight() / 2 );
    g.drawImage( GameData.imageBackdrop, boxX + scrollX, boxY + boxHeight, 
        Graphics.LEFT | Graphics.VCENTER );
    g.setClip( 0, 0, GameCanvas.logicalWidth, GameCanvas.logicalHeight );

    g.setColor( 0x00695000 );
    g.drawRect( boxX + scrollX, boxY, boxWidth, boxHeight );
    
    // The cursor shows on 7 of every 10 frames.
    if( ( blinkTick % 10 ) > 2 )
    {
      g.setColor( 0x00000000 );
      g.drawRect( cursorPos.getInt() + scrollX + 1, inputBox.y, inputBox.getWidth() + 2, inputBox.getHeight() );
    }
    
    if( pending )
      if( System.currentTimeMillis() - lastKeyTime >= 750L ) commitPending();
    
    titleBox.paint( g );
    textBox.paint( g );
    inputBox.paint( g );
    
    blinkTick++;
    
    InputState.clearKeys();
  }
  
  private void cycleKey()
  {
    // The first pressed key in this order wins, so one key is handled per frame; they map to
    // keyMap rows 0 to 10.
    if( InputState.keys[ 14 ] )
      pressKey( 0 );
    else
    if( InputState.keys[ 5 ] )
      pressKey( 1 );
    else
    if( InputState.keys[ 6 ] )
      pressKey( 2 );
    else
    if( InputState.keys[ 7 ] )
      pressKey( 3 );
    else
    if( InputState.keys[ 8 ] )
      pressKey( 4 );
    else
    if( InputState.keys[ 9 ] )
      pressKey( 5 );
    else
    if( InputState.keys[ 10 ] )
      pressKey( 6 );
    else
    if( InputState.keys[ 11 ] )
      pressKey( 7 );
    else
    if( InputState.keys[ 12 ] )
      pressKey( 8 );
    else
    if( InputState.keys[ 13 ] )
      pressKey( 9 );
    else
    if( InputState.keys[ 4 ] )
      pressKey( 10 );
  }
  
  private void pressKey( int key )
  {
    // Repeats wrap along the row: on the ABC2 row, five presses show A, B, C, 2, A.
    if( lastKey == key ) 
    {
      keyIndex++;
      if( keyIndex >= keyMap[key].length ) 
        keyIndex = 0;
    }
    else
    {
      // With seven characters committed, a different key replaces the pending eighth instead of
      // committing it.
      if( pending && textBox.text.length() < maxLength - 1 ) commitPending();
      keyIndex = 0;
    }
    
    inputBox.setText( "" + keyMap[key][ keyIndex ] );
    
    lastKey = key;
    lastKeyTime = System.currentTimeMillis();
    
    pending = true;
  }
  
  private void commitPending()
  {
    textBox.setText( textBox.text + inputBox.text );
    inputBox.setText( "" );
    inputBox.setPosition( inputBox.x + inputBox.getWidth(), inputBox.y );
    // A later press of the same key then starts a new character rather than cycling.
    lastKey = -1;
    keyIndex = 0;
    pending = false;
  }
  
  private void deleteChar()
  {
    // A pending character is dropped on its own; only without one is the last committed character
    // removed and inputBox moved back. With no committed text nothing changes.
    if( textBox.text.length() > 0 )
    {
      if( inputBox.text.equals( "" ) )
      {
        textBox.setText( new StringBuffer( textBox.text ).deleteCharAt( textBox.text.length() - 1 ).toString() );
        inputBox.setPosition( inputBox.x - inputBox.getWidth(), inputBox.y );
      }
      inputBox.setText( "" );
      pending = false;
      keyIndex = 0;
      lastKey = -1;
    }
  }
  
  public final String getText()
  {
    if( pending ) commitPending();
    return textBox.text;
  }
  
}
