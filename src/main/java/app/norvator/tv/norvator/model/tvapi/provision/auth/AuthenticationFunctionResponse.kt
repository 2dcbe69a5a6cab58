/*
 * Holds one parsed auth-provisioning response. Gson maps each JSON key through @SerializedName to
 * one nullable AuthenticationFunctionItem property. Keys missing from the JSON leave their
 * property null, so callers must null-check each entry before using it. Gson skips JSON keys that
 * no property names.
 */
package app.norvator.tv.norvator.model.tvapi.provision.auth

import com.google.gson.annotations.SerializedName

data class AuthenticationFunctionResponse(
    @SerializedName("recover")
    val recover: AuthenticationFunctionItem?,
    @SerializedName("demo")
    val demo: AuthenticationFunctionItem?,
    @SerializedName("login")
    val login: AuthenticationFunctionItem?,
    @SerializedName("packages")
    val packages: AuthenticationFunctionItem?,
    @SerializedName("register")
    val register: AuthenticationFunctionItem?,
    @SerializedName("account")
    val account: AuthenticationFunctionItem?,
    @SerializedName("change")
    val change: AuthenticationFunctionItem?,
    @SerializedName("logout")
    val logout: AuthenticationFunctionItem?,
    @SerializedName("websso")
    val websso: AuthenticationFunctionItem?,
    @SerializedName("receipt")
    val receipt: AuthenticationFunctionItem?,
    @SerializedName("voucher")
    val voucher: AuthenticationFunctionItem?,
    @SerializedName("getvoucher")
    val getvoucher: AuthenticationFunctionItem?,
    @SerializedName(value = "migratelogin", alternate = ["migrateLogin"])
    val migrateLogin: AuthenticationFunctionItem?,
    @SerializedName("reversePairingRequest")
    val reversePairingRequest: AuthenticationFunctionItem?,
    @SerializedName("reversePairingCheck")
    val reversePairingCheck: AuthenticationFunctionItem?,
    @SerializedName("reversePairingConfirm")
    val reversePairingConfirm: AuthenticationFunctionItem?,
    @SerializedName("simpleSignup")
    val simpleSignup: AuthenticationFunctionItem?,
    @SerializedName("loginByToken")
    val loginByToken: AuthenticationFunctionItem?,
    @SerializedName("forgotPassword")
    val forgotPassword: AuthenticationFunctionItem?,
    @SerializedName("getMigrationToken")
    val getMigrationToken: AuthenticationFunctionItem?,
    @SerializedName("ziggoLogin")
    val ziggoLogin: AuthenticationFunctionItem?,
    @SerializedName("nonce")
    val nonce: AuthenticationFunctionItem?,
    @SerializedName("orangeSmsLogin")
    val orangeSmsLogin: AuthenticationFunctionItem?,
    @SerializedName("orangeLogin")
    val orangeLogin: AuthenticationFunctionItem?,
)
