package app.norvator.tv.norvator.model.fingerprint

/** What a fingerprint check found, when the overlay reports it. */
enum class FingerprintOverLayType {
    FOUND,
    NOT_FOUND,
    ERROR
}
