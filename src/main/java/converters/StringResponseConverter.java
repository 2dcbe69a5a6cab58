/*
 * Returns the whole response body as text with no parsing, so an empty body yields an empty
 * string.
 */
package converters;

import java.io.IOException;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class StringResponseConverter implements Converter<ResponseBody, String> {

  static final StringResponseConverter INSTANCE = new StringResponseConverter();

  @Override
  public String convert(ResponseBody value) throws IOException {
    return value.string();
  }
}
