package app.norvator.tv.norvator.model.tvapi.mapper

/** Maps a server answer (or part of one) to the app's model. */
interface Mapper<in I, out O> {
    fun map(source: I): O
}
