package direction

/**
 * The direction of a player swipe or zap; position is the value sent with the swipe event.
 */
enum class Direction(val position: String) {
    UP("up"),
    DOWN("down"),
    LEFT("left"),
    RIGHT("right")
}
