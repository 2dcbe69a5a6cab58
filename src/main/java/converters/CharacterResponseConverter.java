/*
 * Reads the whole response body and returns its single character, rejecting any other length, such
 * as "ab" or an empty body, with an IOException.
 */
package converters;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

final class CharacterResponseConverter implements Converter<ResponseBody, Character> {

    static final CharacterResponseConverter INSTANCE = new CharacterResponseConverter();

    @Override
    public Character convert(ResponseBody value) throws IOException {
        String body = value.string();
        // Length counts UTF-16 units, so one emoji, which takes two units, is rejected too.
        if (body.length() != 1) {
            throw new IOException("Expected body of length 1 for Character conversion but was " + body.length());
        }
        return body.charAt(0);
    }
}
