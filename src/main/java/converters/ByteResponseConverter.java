/*
 * Parses the whole response body as a decimal byte; text outside -128 to 127 or with spaces, such
 * as "200", throws NumberFormatException.
 */
package converters;

import java.io.IOException;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ByteResponseConverter implements Converter<ResponseBody, Byte> {

    static final ByteResponseConverter INSTANCE = new ByteResponseConverter();

    @Override
    public Byte convert(ResponseBody value) throws IOException {
        return Byte.valueOf(value.string());
    }
}
