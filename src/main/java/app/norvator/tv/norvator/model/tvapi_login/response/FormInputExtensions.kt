/*
 * Removes every "prefix " occurrence from text; null text becomes empty and blank text returns
 * unchanged.
 */
@file:JvmName("FormInputKt")

package app.norvator.tv.norvator.model.tvapi_login.response

fun FormInput.removePrefix(text:String?):String {
    if (text.isNullOrBlank())return text?:""
    return if(this.prefix.isNullOrBlank()) text
    else {
        text.replace(this.prefix+" ", "")
    }
}
