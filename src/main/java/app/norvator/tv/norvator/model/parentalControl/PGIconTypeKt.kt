package app.norvator.tv.norvator.model.parentalControl

/** The label of the rating of [type]'s system for [age] (e.g. "FSK 12"), or null when there is no system or it has no rating for that age. */
fun getPgTextForAge(type: PGIconType?, age: Int): String? = PGIconType.mapPgGuidanceRating(type)[age]
