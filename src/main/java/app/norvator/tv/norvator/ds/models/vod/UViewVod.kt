/*
 * Turns an integer price into display text: positive prices are formatted by branding and wrapped
 * in the price format resource, while zero or negative prices give the translated free label.
 */
package app.norvator.tv.norvator.ds.models.vod

import android.content.Context
import app.di2.Translator
import app.di3.StyleIds
import java.text.NumberFormat
import java.util.Locale

object UViewVod {
    @JvmStatic
    fun getPriceString(ctx: Context, price: Int, branding: String, translator: Translator, locale: Locale): String {
        return if (price > 0) {
            ctx.getString(
                StyleIds.priceFormat,
                getCurrencyFormat(branding, price, locale)
                )
        } else {
            translator.translateArgs("sg.ui.assetlabel.free")
        }
    }

    @JvmStatic
    fun getCurrencyFormat(branding: String, price: Int, locale: Locale): String {
        // For vstv and oro the branding picks a fixed locale and ignores the locale passed in.
        val format: NumberFormat = when (branding) {
            "vstv" -> {
                // No floats, separator dot
                NumberFormat.getNumberInstance(Locale("vi", "VN")).also {
                    it.maximumFractionDigits = 0
                }
            }
            // At least 2 decimal places
            "oro" -> {
                NumberFormat.getNumberInstance(Locale("ro", "RO")).also {
                    it.minimumFractionDigits = 2
                }
            }
            else -> {
                NumberFormat.getNumberInstance(locale)
            }
        }
        // vstv prices are formatted as whole amounts, the others are in hundredths
        return if (branding == "vstv") format.format(price) else format.format(price / 100.0)
    }
}
