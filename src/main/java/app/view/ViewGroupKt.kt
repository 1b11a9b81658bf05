/*
 * Exposes a ViewGroup's direct children as a lazily iterated Sequence of views.
 */
package app.view

import android.view.ViewGroup

fun ViewGroup.children() = ViewGroupSequence(this)
