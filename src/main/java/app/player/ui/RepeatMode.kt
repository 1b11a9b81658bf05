package app.player.ui

/**
 * The play mode, stored by name in the "playMode" preference; the play-mode button cycles through
 * the constants in declaration order.
 */
enum class RepeatMode { SEQUENCE, ALL, ONE }
