/*
 * Interpolates between two packed ARGB colors in linear light. Red, green and blue are decoded
 * from sRGB gamma, blended by the fraction and re-encoded, while alpha is blended directly.
 */
package graphics;

public class ColorUtils
{
    /**
     * Piecewise sRGB decoding with a linear segment near black. For example, 0.5 decodes to about
     * 0.214.
     */
    private static float srgbToLinear(float channel)
    {
        if (channel <= 0.04045f)
        {
            return channel / 12.92f;
        }
        else
        {
            return (float) Math.pow((channel + 0.055f) / 1.055f, 2.4f);
        }
    }

    private static float linearToSrgb(float channel)
    {
        if (channel <= 0.0031308f)
        {
            return channel * 12.92f;
        }
        else
        {
            return (float)(1.055f * Math.pow(channel, 1/2.4f) - 0.055f);
        }
    }

    public static int blendColors(float fraction, int from, int to)
    {
        // Fractions at or outside 0 and 1 return the matching endpoint. Equal colors skip all
        // conversion.
        if ((from == to) || (fraction <= 0f))
        {
            return from;
        }
        if (fraction >= 1f)
        {
            return to;
        }
        float a0 = from >> 24 & 0xFF;
        float r0 = from >> 16 & 0xFF;
        float g0 = from >> 8 & 0xFF;
        float b0 = from & 0xFF;
        a0 /= 255;
        r0 /= 255;
        g0 /= 255;
        b0 /= 255;
        r0 = srgbToLinear(r0);
        g0 = srgbToLinear(g0);
        b0 = srgbToLinear(b0);

        float a1 = to >> 24 & 0xFF;
        float r1 = to >> 16 & 0xFF;
        float g1 = to >> 8 & 0xFF;
        float b1 = to & 0xFF;
        a1 /= 255;
        r1 /= 255;
        g1 /= 255;
        b1 /= 255;
        r1 = srgbToLinear(r1);
        g1 = srgbToLinear(g1);
        b1 = srgbToLinear(b1);

        // Example: opaque black to opaque white at 0.5 gives linear 0.5 per channel. That
        // re-encodes to about 0.735, or 188, so the result is 0xFFBCBCBC rather than 0xFF808080.
        float a = a0 + (a1 - a0)*fraction;
        float r = r0 + (r1 - r0)*fraction;
        float g = g0 + (g1 - g0)*fraction;
        float b = b0 + (b1 - b0)*fraction;
        r = linearToSrgb(r);
        g = linearToSrgb(g);
        b = linearToSrgb(b);
        a *= 255f;
        r *= 255f;
        g *= 255f;
        b *= 255f;

        // For alpha above 127 the shift sets the sign bit, which is the normal packed form for
        // opaque colors.
        from = Math.round(a) << 24;
        from |= Math.round(r) << 16;
        from |= Math.round(g) << 8;
        from |= Math.round(b);

        return from;
    }
}
