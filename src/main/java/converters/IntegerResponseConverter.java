/*
 * Parses the whole body as a decimal int; surrounding whitespace, a decimal point or a value past
 * 2147483647 throws NumberFormatException.
 */
package converters;

import java.io.IOException;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class IntegerResponseConverter implements Converter<ResponseBody, Integer> {

  static final IntegerResponseConverter INSTANCE = new IntegerResponseConverter();

  @Override
  public Integer convert(ResponseBody value) throws IOException {
    return Integer.valueOf(value.string());
  }
}
