/*
 * Parses the whole body as a decimal long; text such as "12 " with a trailing space, or "1.0",
 * throws NumberFormatException.
 */
package converters;

import java.io.IOException;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class LongResponseConverter implements Converter<ResponseBody, Long> {

  static final LongResponseConverter INSTANCE = new LongResponseConverter();

  @Override
  public Long convert(ResponseBody value) throws IOException {
    return Long.valueOf(value.string());
  }
}
