/*
 * Draws one image, a list of frame images, or equal tiles cut from one sheet image, at a
 * fixed-point position that is shifted by the ScrollPanel origin unless setAbsolute was called.
 * Each constructor sets the same defaults and then calls setImage, setFrames or setSheet, which
 * fill frames and frameOrder, the list mapping frameIndex to the frame or tile that is drawn.
 * paint both draws and animates: after start it steps through frameOrder, wraps to the first entry
 * and raises finished when it leaves the last.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation
{
  public FixedDecimal posX;
  public FixedDecimal posY;
  private int columns;
  private int rows;
  public int[] frameOrder;
  private int tickCount;
  /**
   * Paints to wait between frame changes; -1 stops changes, and 0 changes the frame on every
   * paint.
   */
  public int delay;
  public boolean visible;
  public int frameWidth;
  public int frameHeight;
  public Image[] frames;
  public int frameIndex;
  private ScrollPanel screen;
  private boolean absolute;
  private boolean playing;
  public boolean finished;
  /**
   * Set to TOP|LEFT by every constructor; the sheet offsets in drawFrame place tiles by their
   * top-left corner.
   */
  private int anchor;
  public int alpha;
  private boolean sheet;

  public Animation(Image image, ScrollPanel screen)
  {
    absolute = false;
    posX = new FixedDecimal( 0 );
    posY = new FixedDecimal( 0 );
    visible = false;
    frameOrder = new int[1];
    playing = false;
    finished = false;
    anchor = Graphics.TOP|Graphics.LEFT;
    alpha = 100;
    sheet = false;
    this.screen = screen;
    setImage( image );
  }

  public Animation(Image images[], ScrollPanel screen)
  {
    absolute = false;
    posX = new FixedDecimal( 0 );
    posY = new FixedDecimal( 0 );
    visible = false;
    frameOrder = new int[1];
    playing = false;
    finished = false;
    anchor = Graphics.TOP|Graphics.LEFT;
    alpha = 100;
    sheet = false;
    this.screen = screen;
    setFrames( images );
  }

  public Animation(Image image, ScrollPanel screen, int tileWidth, int tileHeight)
  {
    absolute = false;
    posX = new FixedDecimal( 0 );
    posY = new FixedDecimal( 0 );
    visible = false;
    frameOrder = new int[1];
    playing = false;
    finished = false;
    anchor = Graphics.TOP|Graphics.LEFT;
    alpha = 100;
    sheet = false;
    this.screen = screen;
    setSheet( image, tileWidth, tileHeight );
  }
  
  /**
   * Takes the size from the first image only and rewinds to the first entry; setSheet does not
   * call it because its tile size comes from its arguments.
   */
  private void computeSize()
  {
    frameWidth = frames[0].getWidth();
    frameHeight = frames[0].getHeight();
    frameIndex = 0;
  }

  public final void paint(Graphics g)
  {
    if( visible )
    {
      
      int x;
      int y;

      if( !absolute )
      {
        // Subtracting the panel origin turns world coordinates into screen coordinates; both are
        // truncated to whole pixels.
        x = screen.toLocalX( posX.getInt() );
        y = screen.toLocalY( posY.getInt() );
      }
      else
      {
        x = posX.getInt();
        y = posY.getInt();
      }

      drawFrame( g, frameOrder[frameIndex], x, y );

      // With delay 3 the frame changes on paints 4, 7, 10 after start: the first wait is one paint
      // longer because start leaves tickCount at 0.
      if( delay != -1 && playing )
      {
        if( tickCount >= delay )
        {
          // finished stays set while playback keeps looping; only start clears it.
          if( frameIndex == frameCount() - 1 ) finished = true;
          advanceFrame();
          tickCount = 0;
        }
        tickCount++;
      }
    }
  }
  
  private void drawFrame( Graphics g, int frame, int x, int y ) {
    int clip_x = 0;
    int clip_y = 0;
    
    if( sheet ) {
      // frame - frame / columns * columns is the column: with 4 columns, tile 6 is column 2, row
      // 1, so the sheet is shifted left by two tile widths and up by one tile height.
      clip_x = ( frame - frame / columns * columns ) * frameWidth;
      clip_y = frame / columns * frameHeight;
      g.setClip( x, y, frameWidth, frameHeight );
    }
    
    if( alpha == 100 ) {
      if( !sheet ) {
        g.drawImage( frames[frame], x, y, anchor );
      } else {
        g.drawImage( frames[0], x - clip_x, y - clip_y, anchor );
      }
    } else {
      if( !sheet ) {
        GameCanvas.drawImageClipped( g, frames[frame], x, y, alpha, anchor );
      } else {
        // Keeps only the bottom alpha percent of the tile: with a 20-pixel tile and alpha 50 the
        // clip starts 10 pixels down and is 10 pixels high.
        g.clipRect( x, y + frameHeight - frameHeight * alpha / 100, frameWidth, frameHeight * alpha / 100 );
        g.drawImage( frames[0], x - clip_x, y - clip_y, anchor );
      }
    }
    
    // Restores a full-screen clip so the tile clip does not limit later drawing.
    g.setClip( 0, 0, GameCanvas.logicalWidth, GameCanvas.logicalHeight );
  }

  public final void start( int delay )
  {
    this.delay = delay;
    tickCount = 0;
    finished = false;
    frameIndex = 0;
    playing = true;
  }

  private int frameCount()
  {
    return frameOrder.length;
  }

  private void advanceFrame()
  {
    frameIndex = (frameIndex + 1) % frameOrder.length;
  }

  public final void setImage( Image image )
  {
    frames = new Image[1];
    frames[0] = image;
    playing = false;
    sheet = false;
    frameOrder = new int[] { 0 };  // single frame
    computeSize();
  }

  /**
   * A one-image list keeps the current frameOrder, the single entry 0 after the constructor;
   * longer lists get one entry per image in order.
   */
  private void setFrames( Image images[] )
  {
    if( images.length == 1 )
    {
      frames = new Image[1];
      frames[0] = images[0];
    }
    else
    {
      frames = images;
      frameOrder = new int[images.length];

      for( int i = 0; i < frameOrder.length; i++ )
        frameOrder[i] = i;

    }
    sheet = false;
    computeSize();
  }

  public final void setSheet( Image image, int tileWidth, int tileHeight )
  {
    // A 64x32 sheet with 16x16 tiles gives 4 columns, 2 rows and 8 entries numbered row by row;
    // sizes that do not divide evenly throw IllegalArgumentException.
    if( image.getWidth() % tileWidth != 0 || image.getHeight() % tileHeight != 0 )
    {
      throw new IllegalArgumentException();
    }
    else
    {
      frameWidth = tileWidth;
      frameHeight = tileHeight;
      rows = image.getHeight() / tileHeight;
      columns = image.getWidth() / tileWidth;
      frames = new Image[1];
      frames[0] = image;
      frameIndex = 0;
      sheet = true;
      frameOrder = new int[columns * rows];

      for( int i = 0; i < frameOrder.length; i++ )
        frameOrder[i] = i;

      return;
    }
  }
  
  public final void setAlpha( int alpha ) {
    if( alpha >= 100 ) alpha = 100;
    if( alpha <= 0 ) alpha = 0;
    this.alpha = alpha;
  }
  
  /**
   * Nothing switches this back; from then on posX and posY are screen coordinates.
   */
  public final void setAbsolute() {
    absolute = true;
  }
  
}
