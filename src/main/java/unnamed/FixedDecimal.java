/*
 * Holds a signed fixed-point number as a long count of thousandths, so 2.5 is stored as 2500, and
 * does all arithmetic on that scaled value. Whole numbers are multiplied by 1000 on the way in,
 * and getInt divides the scale back out. Instance methods such as plus, add, subtract and
 * multiply(int) get their result from a static helper, copy its value into this and return this,
 * so calls chain and change the receiver; the public static methods return a new object and leave
 * their arguments as they were.
 */
package unnamed;

public final class FixedDecimal
{
  public long value;
  
  public FixedDecimal( String s )
  {
    value = parse( s );
  }
  
  public FixedDecimal( int n )
  {
    // n * 1000 is computed in int before widening, so it is exact only for n up to 2,147,483 in
    // size.
    value = n * 1000;
  }
  
  public FixedDecimal()
  {
    value = 0;
  }
  
  public final void set( int v ) {
    value = v * 1000;
  }
  
  public final int getInt() {
    // The cast comes before the division, which truncates toward zero: 2999 gives 2 and -1500
    // gives -1.
    return (int)value / 1000;
  }
  
  public final String toString() {
    // Zero has its own text; other values are padded with leading zeros to at least four digits
    // and get a point before the last three, so 1500 becomes 1.500.
    if( value == 0 )
      return "0.0";
    
    StringBuffer buffer = new StringBuffer( Integer.toString( (int) value ) );
    
    while( buffer.length() <= 3 )
      buffer.insert( 0, "0" );
    
    if( value < 1000 )
      buffer.insert( 1, "0" );
    
    buffer.insert( buffer.length() - 3, "." );
    
    return buffer.toString();
  }
  
  /**
   * A separate object, so changing the copy leaves this one as it is.
   */
  public final FixedDecimal copy() {
    FixedDecimal decimal = new FixedDecimal( 0 );
    decimal.value = value;
    return decimal;
  }
  
  public final boolean isNegative() {
    if( value < 0 ) return true;
    return false;
  }
  
  // add whole to source
  private static FixedDecimal plusWhole( FixedDecimal source, int number ) {
    FixedDecimal decimal = new FixedDecimal();
    decimal.value = source.value + number * 1000;                
    return decimal;
  }
  
  // add whole to this
  public final FixedDecimal plus( int number ) {
    value = plusWhole( this, number ).value;
    return this;
  }
  
  // add two decimals
  public static FixedDecimal add( FixedDecimal a, FixedDecimal b ) {
    FixedDecimal decimal = new FixedDecimal();
    decimal.value = a.value + b.value;         
    return decimal;
  }
  
  // add decimal to this
  public final FixedDecimal add( FixedDecimal decimal ) {
    value = add( this, decimal ).value;
    return this;
  }
  
  // subtract whole from source
  private static FixedDecimal diffWhole( FixedDecimal source, int number ) {
    FixedDecimal decimal = new FixedDecimal();
    decimal.value = source.value - number * 1000;
    return decimal;
  }
  
  // subtract second decimal from first
  private static FixedDecimal diff( FixedDecimal first, FixedDecimal second ) {
    FixedDecimal decimal = new FixedDecimal();
    decimal.value = first.value - second.value;
    return decimal;
  }
  
  // subtract scalar from source
  public static FixedDecimal subtractFrom( int source, FixedDecimal scalar ) {
    FixedDecimal decimal = new FixedDecimal();
    decimal.value = source * 1000 - scalar.value;
    return decimal;
  }
  
  // subract number from this
  public final FixedDecimal minus( int number ) {
    value = diffWhole( this, number ).value;
    return this;
  }
  
  // subtract decimal from this
  public final FixedDecimal subtract( FixedDecimal decimal ) {
    value = diff( this, decimal ).value;
    return this;
  }
  
  // divide decimal by whole
  public static FixedDecimal divideBy( FixedDecimal decimal, int divisor ) {
    FixedDecimal result = new FixedDecimal();
    // Truncates toward zero; a zero divisor throws ArithmeticException.
    result.value = decimal.value / divisor;
    return result;
  }
  
  // divide whole by decimal, zero when the decimal is zero
  public static FixedDecimal quotientOf( int numerator, FixedDecimal decimal ) {
    if( decimal.value == 0 ) return new FixedDecimal( 0 );
    
    FixedDecimal result = new FixedDecimal();
    // Scaling by 1000000 keeps the quotient in thousandths: 180 / 3.142 is 180000000 / 3142 =
    // 57288, that is 57.288. The product is int arithmetic, so it holds only for numerators up to
    // 2147 in size.
    result.value = numerator * 1000000 / decimal.value;
    return result;
  }
  
  // get ratio of two numbers
  public static FixedDecimal ratio( int numerator, int denominator ) {
    FixedDecimal result = new FixedDecimal();
    // 1 and 4 give 250; a zero denominator throws ArithmeticException.
    result.value = numerator * 1000 / denominator;
    return result;
  }
  
  // multiply decimal by int
  public static FixedDecimal multiplyBy( FixedDecimal decimal, int multiple ) {
    FixedDecimal result = new FixedDecimal();
    // No rescaling, since the int factor is unscaled: 1.5 times 3 is 1500 * 3 = 4500.
    result.value = decimal.value * multiple;
    return result;
  }
  
  // multiply two decimals
  public static FixedDecimal multiply( FixedDecimal a, FixedDecimal b ) {
    FixedDecimal product = new FixedDecimal();
    // Two thousandth-scaled values multiply to a millionth-scaled product, so one division by 1000
    // restores the scale: 1.5 times 2.0 is 1500 * 2000 / 1000 = 3000.
    product.value = a.value * b.value;
    product.value /= 1000;
    return product;
  }
  
  // multiply this by number
  public final FixedDecimal multiply( int multiple ) {
    value = multiplyBy( this, multiple ).value;
    return this;
  }
    
  /**
   * Splits at the last point after the first character, pads or cuts the fraction to three digits
   * and parses the joined digits as one int: -1.5 becomes 1 and 500, so 1500, negated to -1500.
   * Extra digits are dropped, not rounded, so 3.1416 gives 3141; text that does not parse, such as
   * a leading point, is reported and gives 0.
   */
  private static long parse( String input ) {
    StringBuffer buffer = new StringBuffer( input );
    int sign = 1;
    String a = "", b = "", c = "";
    
    try {
      if( buffer.charAt(0) == '-' ) {
        sign = -1;
        buffer.deleteCharAt( 0 );
        input = buffer.toString();
      }
      
      // a whole number has no point
      a = input;
      b = "000";
      for( int i = buffer.length() - 1; i > 0; --i ) {
        if( buffer.charAt( i ) == '.' ) {
          
          a = buffer.delete( i, buffer.length() ).toString();
          buffer = new StringBuffer( input );
          b = buffer.delete( 0, i + 1 ).toString();
          
          if( b.length() < 3 ) {
            buffer = new StringBuffer( b );
            // b keeps its length while the loop runs, so 5 gets two zeros and becomes 500.
            for( int j = 0; j < 3 - b.length(); ++j ) buffer.append( "0" );
            b = buffer.toString();
          }
          
          if( b.length() > 3 ) {
            buffer = new StringBuffer( b );
            buffer.delete( 3, b.length() );
            b = buffer.toString();
          }
              
          break;
        }
      }
      
      c = a + b;
      // The joined digits must fit an int; larger values throw and end in the catch below.
      return Integer.valueOf( c ).longValue() * sign;
    } catch( NumberFormatException e ) {
      System.err.println( c + ":" + input );
      e.printStackTrace();
      return 0;
    }
  }
}
