package cast

/**
 * The player screen's handle on casting. The screen holds one; the casting itself goes through
 * [CastPlayer] and the mirror player provider.
 */
class CastHelper
