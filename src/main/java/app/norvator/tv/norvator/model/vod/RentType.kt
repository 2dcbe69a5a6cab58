package app.norvator.tv.norvator.model.vod

/** What a rent covers: one asset. */
enum class RentType {
    SINGLE
}
