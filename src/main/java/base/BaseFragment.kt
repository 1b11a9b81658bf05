package base

/** The fragment base, under the name PlayerFragment uses. */
typealias BaseFragment = app.base.BaseFragment
