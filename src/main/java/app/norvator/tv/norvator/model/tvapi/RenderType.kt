/*
 * Display styles for rendering. Each constant starts with a null type string that can be changed
 * at runtime, and the change is shared by all users of that constant.
 */
package app.norvator.tv.norvator.model.tvapi

enum class RenderType(var type: String? = null) {
    Regular,
    HighLight,
    Spotlight,
    Icon,
    Banner,
    TvGuide,
    Ranking,
    Text,
    FullPoster,
    ProgramsHighlight,
    OfferHighlight,
    ImageWall,
    PlayerRegular,
    Carousel
}
