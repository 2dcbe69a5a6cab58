/*
 * Index helpers for an image wall grid that return a (position, span) pair, with layouts repeating
 * in blocks of eight items offset by the block start. Phone, tablet and narrow-screen variants
 * choose different orderings and spans. Two list helpers take the first seven or eight items
 * without going out of bounds.
 */
package app.rows

// Maps an index to a (position, span) pair, repeating in blocks of eight.
fun gridPositionForIndex(index: Int): Pair<Int, Int> {
    // round is the first index of the block: index 13 gives round 8 and rest 5, so (2, 2) becomes
    // (10, 2). Rests 2 to 6 differ between the first block and later ones.
    val round = index / 8 * 8
    val rest = index % 8
    return when (rest) {
        0 -> 3 to 3
        1 -> 1 to 3
        2 -> if (round == 0) 4 to 3 else 5 to 2
        3 -> if (round == 0) 5 to 2 else 0 to 2
        4 -> if (round == 0) 0 to 2 else 6 to 2
        5 -> if (round == 0) 6 to 2 else 2 to 2
        6 -> if (round == 0) 2 to 2 else 4 to 3
        7 -> 7 to 3
        else -> 0 to 2
    }.let {
        it.first + round to it.second

    }
}

// Maps an index to a position within its block of eight; the span is only set on tablets.
fun spanForTabletIndex(isTablet: Boolean, index:Int): Pair<Int, Int?> {
    // Index 9 on a tablet gives (4, 3) offset to (12, 3); on a phone it gives (10, null).
    return when (index % 8) {
        0 -> 0 to if (!isTablet) null else 3
        1 -> if (isTablet) 4 to 3 else 2 to null
        2 -> if (isTablet) 2 to 3 else 4 to null
        3 -> if (isTablet) 6 to 2 else 1 to null
        4 -> if (isTablet) 1 to 2 else 3 to null
        5 -> if (isTablet) 7 to 2 else 5 to null
        6 -> if (isTablet) 3 to 2 else 7 to null
        7 -> if (isTablet) 5 to 3 else 6 to null
        else -> 0 to 2
    }.let {
        it.first + (index / 8 * 8) to it.second
    }
}

/**
 * Keeps the index and picks span 2 or 3. Narrow screens use 2 for index 6 and odd indices except
 * 5, otherwise 3. Wide screens use 2 for index 5 and even indices except 4, otherwise 3.
 */
fun spanForIndex(index:Int, isScreenLowerThen950:Boolean): Pair<Int, Int> =
    index to if (!(isScreenLowerThen950 && index == 5)
        && ((isScreenLowerThen950 && index == 6)
        || (isScreenLowerThen950 && index % 2 != 0)
        || (!isScreenLowerThen950 && index != 4 && (index == 5 || index % 2 == 0)))
    ) 2 else 3


/**
 * Narrow screens take the first eight items, wide screens the first seven.
 */
fun <T> List<T>.firstItemsForScreen(isScreenLowerThen950:Boolean) = if (isScreenLowerThen950) subListSafe(0,8) else subListSafe(0, 7)

/**
 * A list shorter than toIndex comes back whole, ignoring fromIndex, so five items with (0, 7)
 * yields all five.
 */
fun <T>List<T>.subListSafe(fromIndex:Int, toIndex:Int) = if (size < toIndex) this else subList(fromIndex, toIndex)
