package app.coroutines

import kotlin.coroutines.Continuation

// Empty probe for a coroutine frame.
internal fun <T> probeCreated(frame: Continuation<T>) {}
