package app.ui.actions

/** The Hilt host activity base, under the name PlayerActivity uses. */
typealias BaseActivity = base.BaseActivity
