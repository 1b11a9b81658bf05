package app.core

/**
 * Process-wide playback settings and screen flags: the chosen speed, whether an audio-effect panel
 * is present, and the flags that tell a list screen its favourites changed.
 */
object PlaybackDefaults {
    /** Playback speed chosen by the user; 1 is normal speed. */
    var speed: Float = 1F

    /** The speed dialogs and controls show and start from. */
    var defaultSpeed: Float
        get() = speed
        set(value) {
            speed = value
        }

    /** Set when some activity can show the audio-effect (equalizer) panel. */
    var audioEffectEnabled = false

    var hasEqualizer: Boolean
        get() = audioEffectEnabled
        set(value) {
            audioEffectEnabled = value
        }

    /** Whether the queue goes on to the next item while playing. */
    var autoNext = false

    /** Whether the playback service runs in the foreground with its notification. */
    var foregroundActive = false

    /** Set when an article, book or podcast favourite was added or removed. */
    var articleChanged = false
    var bookChanged = false
    var podcastChanged = false

    /** Whether the player's extra controls are expanded. */
    var moreExpanded = false
}
