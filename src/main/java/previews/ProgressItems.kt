package previews

/**
 * Returns the item for the time
 */
fun List<ProgressItem>.findProgressItemAt(position: Long): ProgressItem? {
    // End is exclusive: item 0..100 matches 99, not 100. First match wins.
    return firstOrNull { position >= it.startTime && position <it.endTime }
}
