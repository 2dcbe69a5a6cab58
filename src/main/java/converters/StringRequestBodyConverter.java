/*
 * Serializes any value to a text/plain UTF-8 request body via String.valueOf, so 42 is sent as
 * "42" and a null value as "null"; one shared instance serves every scalar type.
 */
package converters;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class StringRequestBodyConverter<T> implements Converter<T, RequestBody> {

  static final StringRequestBodyConverter<Object> INSTANCE = new StringRequestBodyConverter<>();

  private static final MediaType MEDIA_TYPE = MediaType.get("text/plain; charset=UTF-8");

  private StringRequestBodyConverter() {}

  @Override
  public RequestBody convert(T value) {
    return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
  }
}
