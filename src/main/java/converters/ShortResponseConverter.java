/*
 * Parses the whole body as a decimal short, so "40000", which lies beyond the -32768 to 32767
 * range, throws NumberFormatException.
 */
package converters;

import java.io.IOException;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ShortResponseConverter implements Converter<ResponseBody, Short> {

  static final ShortResponseConverter INSTANCE = new ShortResponseConverter();

  @Override
  public Short convert(ResponseBody value) throws IOException {
    return Short.valueOf(value.string());
  }
}
