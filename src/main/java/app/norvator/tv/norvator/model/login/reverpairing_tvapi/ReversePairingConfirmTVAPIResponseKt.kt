package app.norvator.tv.norvator.model.login.reverpairing_tvapi

import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResult

/** The other device was signed in. */
fun ReversePairingConfirmTVAPIResponse.isSuccessResponse(): Boolean =
    pairingResult == AuthenticationResult.Success

/** The pairing was refused or failed; label, message and userCode tell why. */
fun ReversePairingConfirmTVAPIResponse.isErrorResponse(): Boolean =
    pairingResult == AuthenticationResult.Invalid || pairingResult == AuthenticationResult.Error ||
        pairingResult == AuthenticationResult.Fatal || pairingResult == AuthenticationResult.Failed
