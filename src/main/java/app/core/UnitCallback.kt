package app.core

/** A listener that takes and returns nothing. */
typealias UnitCallback = () -> Unit
