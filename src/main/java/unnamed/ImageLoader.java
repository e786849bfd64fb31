/*
 * Reads image records one after another from a resource and turns each into an Image. A record
 * holds a width byte, a height byte, a two-byte little-endian body length and the body; decodePng
 * rebuilds a full PNG by putting a generated signature and IHDR header before the body and a fixed
 * IEND chunk after it. load must run first, as it opens the reader and steps past the first byte;
 * decodePng and skipFrames then consume records in order, and unload closes the reader.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
  private ResourceReader reader;
  private String path;
  
  public ImageLoader( String path )
  {
    this.reader = null;
    this.path = path;
  }
  
  public final void load()
  {
    // Closing an earlier reader makes a second load start again from the beginning of the
    // resource.
    if( reader != null ) reader.close();
    try
    {
      reader = new ResourceReader( path );
      reader.readByte(); // the first byte of the resource is skipped
    } catch( NullPointerException e )
    {
      System.out.print( "error: " );
      e.printStackTrace();
    }
  }
  
  public final void unload()
  {
    // Afterwards reader is null, so decodePng and skipFrames need another load first.
    reader.close();
    reader = null;  // make eligible for GC
    System.gc();  // call GC to free most of the space occupied by the resource
  }
  
  public final Image decodePng()
  {
      
      byte width = reader.readByte();
      byte height = reader.readByte();
      byte nLength1 = reader.readByte();
      byte nLength2 = reader.readByte();
      // Low byte first, each masked against sign extension: bytes 0x10 and 0x02 give 0x0210, 528
      // body bytes.
      int nLength = ( ( nLength1 & 0xff ) | ( ( nLength2 & 0xff ) << 8 ) );
      
      final byte[] PNG_HEADER = { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A,
                      0, 0, 0, 13,  // IHDR chunk size - 0, 0, 0, 13
                      0x49, 0x48, 0x44, 0x52, // IHDR
                      0, 0, 0, width,   // width
                      0, 0, 0, height,  // height
                      8,    // bit depth
                      3,    // colour type (indexed)
                      0,    // compression method
                      0,    // filter methoid
                      0     // interlace method (0 = no interlace)
                    };
      
      final byte[] PNG_EOF = {
                  0x00, 0x00, 0x00, 0x00, // IEND chunk size - 0, 0, 0, 0
                  0x49, 0x45, 0x4E, 0x44,   // IEND
                  (byte) 0xAE, 0x42, 0x60, (byte) 0x82    // IEND CRC
                };
      
      byte[] data = new byte[PNG_HEADER.length + PNG_EOF.length + nLength];
      
      arraycopy( PNG_HEADER, 0, data, 0, PNG_HEADER.length );
      
      for( int i = 0; i < nLength; ++i )
        data[i + PNG_HEADER.length] = reader.readByte();
      
      arraycopy( PNG_EOF, 0, data, PNG_HEADER.length + nLength, PNG_EOF.length );
      
      Image extracted = Image.createImage( data, 0, data.length );
      
      System.gc();
      
      return extracted;
  }
  
  public final void skipFrames( int num )
  {
    for( int i = 0; i < num; ++i )
    {
      byte width = reader.readByte();
      byte height = reader.readByte();
      byte nLength1 = reader.readByte();
      byte nLength2 = reader.readByte();
      int nLength = ( ( nLength1 & 0xff ) | ( ( nLength2 & 0xff ) << 8 ) );
      // Reads the same four-byte head as decodePng but skips the body, so records are passed
      // without being decoded.
      reader.skipBytes( nLength );
    }
  }
  
  private static void arraycopy( byte[] src, int srcPos, byte[] dest, int destPos, int nLength )
  {
    for( int i = 0; i < nLength; ++i )
      dest[ destPos + i ] = src[ srcPos + i ];
  }
  
}
