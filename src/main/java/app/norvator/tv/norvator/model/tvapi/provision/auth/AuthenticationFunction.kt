package app.norvator.tv.norvator.model.tvapi.provision.auth

/**
 * The functions a provision's SSO authenticator offers. bearer is how SsoAuthInterceptor
 * authorises a call to the function's endpoint: with the user's SSO token once signed in, signed
 * with the client secret before.
 */
enum class AuthenticationFunction(val bearer: BearerType?) {
    Recover(BearerType.CLIENT_SECRET),
    Demo(BearerType.CLIENT_SECRET),
    Login(BearerType.CLIENT_SECRET),
    Packages(BearerType.SSO_TOKEN),
    Register(BearerType.CLIENT_SECRET),
    Account(BearerType.SSO_TOKEN),
    Change(BearerType.SSO_TOKEN),
    Logout(BearerType.SSO_TOKEN),
    WebSso(BearerType.NONE),
    Receipt(BearerType.SSO_TOKEN),
    Voucher(BearerType.SSO_TOKEN),
    getVoucher(BearerType.SSO_TOKEN),
    MigrateLogin(BearerType.CLIENT_SECRET),
    ReversePairingRequest(BearerType.CLIENT_SECRET),
    ReversePairingCheck(BearerType.CLIENT_SECRET),
    ReversePairingConfirm(BearerType.SSO_TOKEN),
    SimpleSignup(BearerType.CLIENT_SECRET),
    LoginByToken(BearerType.CLIENT_SECRET),
    ForgotPassword(BearerType.CLIENT_SECRET),
    GetMigrationToken(BearerType.SSO_TOKEN),
    ZiggoLogin(BearerType.CLIENT_SECRET),
    Nonce(BearerType.CLIENT_SECRET),
    OrangeSmsLogin(BearerType.CLIENT_SECRET),
    OrangeLogin(BearerType.CLIENT_SECRET)
}
