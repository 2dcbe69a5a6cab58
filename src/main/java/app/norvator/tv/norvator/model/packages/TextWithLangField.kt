package app.norvator.tv.norvator.model.packages

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A text of a package in one language (lang is a locale such as "nl_NL"). */
data class TextWithLangField(
    @SerializedName("Lang") val lang: String?,
    @SerializedName("Text") val text: String?
) : Serializable
