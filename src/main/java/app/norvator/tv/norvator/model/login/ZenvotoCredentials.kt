package app.norvator.tv.norvator.model.login

/**
 * The marketing cloud credentials handed to ZenvotoApi.initialise.
 */
class ZenvotoCredentials
