/*
 * Parses the whole body with Double.valueOf, which trims surrounding whitespace and accepts forms
 * like "1e3" or "NaN"; other text throws NumberFormatException.
 */
package converters;

import java.io.IOException;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class DoubleResponseConverter implements Converter<ResponseBody, Double> {

    static final DoubleResponseConverter INSTANCE = new DoubleResponseConverter();

    @Override
    public Double convert(ResponseBody value) throws IOException {
        return Double.valueOf(value.string());
    }
}
