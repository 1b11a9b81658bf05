package util

/**
 * Set when the player screen should restart the playback service on its next resume.
 */
object PlayerFragmentSideEffect {
    var restartService = false
}
