package app.podcast.viewmodel

/** Shows the stored subscription type in the purchase screen's message. */
internal typealias StatusUpdateAction = StatusReloadAction
