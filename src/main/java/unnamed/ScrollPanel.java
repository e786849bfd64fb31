/*
 * Base for panels whose left and right soft-key images slide in at the bottom corners and back
 * out. Each paint first turns soft-key presses, taps on the images and fire into the overridable
 * hook methods and into listener.onPanelButton with button 0 or 1, then moves the slide one step;
 * setImages picks the direction. toLocalX and toLocalY subtract the origin from world coordinates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollPanel
{
  public boolean active;
  public GameScreen listener;
  private int offset;
  /**
   * True only when the slide has stopped; after a close it stays false until setImages opens
   * again, so soft keys and taps are then ignored.
   */
  public boolean idle;
  private int velocity;
  private int travel;
  public int speed;
  public FixedDecimal originX;
  public FixedDecimal originY;
  public Image leftImage;
  public Image rightImage;
  public GameCanvas screen;
  public boolean visible;
  
  public void onLeftSoftKey() {}
  public void onRightSoftKey() {}
  public void onFire() {}
  public void onReset() {}
  
  public ScrollPanel() {
    offset = 0;
    idle = true;
    velocity = 1;
    travel = 0;
    speed = 10;
    originX = new FixedDecimal( 0 );
    originY = new FixedDecimal( 0 );
    visible = true;
    active = true;
  }
  
  public void paint( Graphics g ) {
    
    if( active ) {
      
      // These checks see idle from the previous paint, since advance runs afterwards; fire works
      // even while sliding and reports button 0, like the left key.
      if( ( InputState.isLeftSoftKeyPressed( false ) ||
          ( ( leftImage != null ) &&
            InputState.pointerInRect( 0, GameCanvas.logicalHeight - leftImage.getHeight(), leftImage.getWidth(), leftImage.getHeight() ) ) 
          ) && idle ) {
        
        onLeftSoftKey();
        if( listener != null ) listener.onPanelButton( this, 0 );
        
      } else if( ( InputState.isRightSoftKeyPressed( false ) ||
        ( ( rightImage != null ) &&
            InputState.pointerInRect( GameCanvas.logicalWidth - rightImage.getWidth(), GameCanvas.logicalHeight - rightImage.getHeight(), rightImage.getWidth(), rightImage.getHeight() ) ) 
        ) && idle ) {
        
        onRightSoftKey();
        if( listener != null ) listener.onPanelButton( this, 1 );
        
      } else if( InputState.isFirePressed( false ) ) {
        onFire();
        if( listener != null ) listener.onPanelButton( this, 0 );
      }
      
    }
    
    advance();
    
  }
  
  public final void setImages( Image left, Image right ) 
  {
    
    if( left == null && right == null ) 
    {
      velocity = -speed; // close
      return;
    }
    
    if( leftImage != left || rightImage != right )
    {
      // travel is taken from the first non-null image width and kept, so later images slide the
      // same distance.
      if( travel == 0 )
      {
        if( left != null )
          travel = left.getWidth();
        else
        if( right != null )
          travel = right.getWidth();
        else
          travel = 0;
      }
            
      // New images start out of view and slide in: with travel 40 and speed 10, offset goes 30,
      // 20, 10, 0, and idle returns on the paint after.
      offset = travel;
      leftImage = left;
      rightImage = right;
    }
    
    velocity = speed; // open
  }

  public final void drawImages( Graphics g )
  {
    if( leftImage != null )
      g.drawImage( leftImage, 0 - offset, GameCanvas.logicalHeight, Graphics.LEFT | Graphics.BOTTOM );
    
    if( rightImage != null )
      g.drawImage( rightImage, GameCanvas.logicalWidth + offset, GameCanvas.logicalHeight, Graphics.RIGHT | Graphics.BOTTOM );
  }
  
  private void advance()
  {
    
    idle = false;
    
    if( offset > 0 && velocity > 0 ) // open
    {
      offset -= velocity;
      
      if( offset < 0 )
      {
        offset = 0;
        return;
      }
    } else
    
    if( offset < travel && velocity < 0 ) // close
    {
      // Closing raises offset by speed each paint; once it reaches travel, the next paint drops
      // both images.
      offset -= velocity;
      return;
    } else if( velocity < 0 ) // closing and fully scrolled out: drop the images
    {
      leftImage  = null;
      rightImage = null;
      return;
    } else
      idle = true;
    
  }
  
  public final int toLocalX( int x ) {
    return x - originX.getInt();
  }
    
  public final int toLocalY( int y ) {
    return y - originY.getInt();
  }
  
}
