package app.di3;

/**
 * Named style ids held as mutable static ints, ascending from styleIdA to styleIdH.
 */
public final class StyleIds {
  public static int styleIdA  = 2131951761;

  public static int styleIdB  = 2131951872;

  public static int styleIdC  = 2131951875;

  public static int styleIdD  = 2131951942;

  public static int styleIdE  = 2131952107;

  public static int styleIdF  = 2131952114;

  public static int styleIdG  = 2131952117;

  public static int styleIdH  = 2131952123;

  public static int priceFormat = com.example.tvlive.R.string.price_format;
}
