package helper

/**
 * The player screen's helper; the screen holds one. Playback itself goes through the playback
 * controller.
 */
class PlayerHelper
