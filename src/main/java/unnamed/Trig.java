/*
 * Computes approximate sine and cosine of fixed-point radians by turning the magnitude into whole
 * degrees, reducing it below 360 and reading tables of thousandths for 0 to 90 degrees. Each
 * quadrant is folded onto that range by mirroring the index and choosing the sign, and sine puts
 * back the sign of a negative input. Results are FixedDecimal values, so 1000 means 1.0.
 */
package unnamed;

public final class Trig
{
  public static final FixedDecimal PI = new FixedDecimal( "3.142" );
  public static final FixedDecimal HALF_PI = new FixedDecimal( "1.571" );
  
  public static final FixedDecimal TWO_PI = new FixedDecimal( "6.284" );
  
  private static int[] SIN_TABLE = {
      0,   17,   35,   52,   70,   87,  105,  122,  139,  156,
    174,  191,  208,  225,  242,  259,  276,  292,  309,  326,
    342,  358,  375,  391,  407,  423,  438,  454,  469,  485,
    500,  515,  530,  545,  559,  574,  588,  602,  616,  629,
    643,  656,  669,  682,  695,  707,  719,  731,  743,  755,
    766,  777,  788,  799,  809,  819,  829,  839,  848,  857,
    866,  875,  883,  891,  899,  906,  914,  921,  927,  934,
    940,  946,  951,  956,  961,  966,  970,  974,  978,  982,
    985,  988,  990,  993,  995,  996,  998,  999,  999, 1000,
    1000
  };
  
  private static int[] COS_TABLE = {
    1000, 1000,  999,  999,  998,  996,  995,  993,  990,  988,
    985,  982,  978,  974,  970,  966,  961,  956,  951,  946,
    940,  934,  927,  921,  914,  906,  899,  891,  883,  875,
    866,  857,  848,  839,  829,  819,  809,  799,  788,  777,
    766,  755,  743,  731,  719,  707,  695,  682,  669,  656,
    643,  629,  616,  602,  588,  574,  559,  545,  530,  515,
    500,  485,  469,  454,  438,  423,  407,  391,  375,  358,
    342,  326,  309,  292,  276,  259,  242,  225,  208,  191,
    174,  156,  139,  122,  105,   87,   70,   52,   35,   17,
      0  
  };
  
  public static int abs( int i ) {
    return i < 0 ? -i : i;
  }
  
  /**
   * Works on a copy so the caller's angle is left as it is.
   */
  private static FixedDecimal abs( FixedDecimal value ) {
    FixedDecimal result = value.copy();
    if( result.isNegative() ) result.value = -value.value;
    return result;
  }
  
  // returns the approximate sine of parameter t, expressed in radians (0 to 2pi), rounded to the thousandth
  public static FixedDecimal sin( FixedDecimal t ) { 
    int sign = 1;
    if( t.isNegative() ) sign = -1;
    FixedDecimal magnitude = abs( t );
    // 180 / 3.142 gives 57.288 degrees per radian; 1.571 then becomes 89 degrees, since 57288 *
    // 1571 / 1000 is 89999, truncated by getInt.
    FixedDecimal degreesPerRadian = FixedDecimal.quotientOf( 180, PI );
    int degree;
    // Angles below about 0.018 radians come out as 0 degrees and return 0 at once.
    if( ( degree = FixedDecimal.multiply( degreesPerRadian, magnitude ).getInt() ) == 0 ) return new FixedDecimal( 0 );
    
    // magnitude is not negative, so i lies in 0 to 359 and exactly one branch below applies.
    int i = wrapDegrees( degree );
    
    try {
      FixedDecimal m = new FixedDecimal( 0 );
      
      if( i >= 0 && i < 90 ) m.value = SIN_TABLE[ i ] * sign;
      // The second quadrant mirrors around 90, so 120 degrees reads index 60; the third and fourth
      // repeat the first two with the sign flipped.
      if( i >= 90 && i < 180 ) m.value = SIN_TABLE[ 90 - ( i - 90 ) ] * sign;
      if( i >= 180 && i < 270 ) m.value = -SIN_TABLE[ i - 180 ] * sign;
      if( i >= 270 && i < 360 ) m.value = -SIN_TABLE[ 90 - ( i - 270 ) ] * sign;
      
      return m;
    }
    catch( ArrayIndexOutOfBoundsException e )
    {
        e.printStackTrace();
        System.err.println( i );
    }
    
    return new FixedDecimal( 0 );
  }
  
  // returns the approximate cosine of parameter t, expressed in radians (0 to 2pi), rounded to the thousandth
  public static FixedDecimal cos( FixedDecimal t )
  {
      FixedDecimal magnitude = abs( t );
      FixedDecimal degreesPerRadian = FixedDecimal.quotientOf( 180, PI );
      int degree;
      // No sign handling, as cosine is even; angles under one degree return 1.
      if( ( degree = FixedDecimal.multiply( degreesPerRadian, magnitude ).getInt() ) == 0 ) return new FixedDecimal( 1 );
      
      int i = wrapDegrees( degree );
      
      try {
        FixedDecimal m = new FixedDecimal( 0 );
        
        if( i >= 0 && i < 90 )
            m.value = COS_TABLE[ i ];
        // Negative in the second and third quadrants, positive in the fourth, where 300 degrees
        // reads index 60.
        if( i >= 90 && i < 180 )
            m.value = -COS_TABLE[ 90 - ( i - 90 ) ];
        if( i >= 180 && i < 270 )
            m.value = -COS_TABLE[ i - 180 ];
        if( i >= 270 && i < 360 )
            m.value = COS_TABLE[ 90 - ( i - 270 ) ];
      
        return m;
      }
      catch( ArrayIndexOutOfBoundsException e )
      {
        e.printStackTrace();
        System.err.println( i );
      }
      
      return new FixedDecimal( 0 );
  }
  
  // reduces an angle in degrees to the range (-360, 360), keeping its sign
  private static int wrapDegrees( int degree )
  {
    int sign = 1;
    if( degree < 0 ) sign = -1;
    int magnitude = abs( degree );
    // 725 gives 5 and -400 gives -40.
    return ( magnitude - magnitude / 360 * 360 ) * sign;
  }
}
