/*
 * Ties an Alerter search popup to a fragment: a back-press callback dismisses it, lifecycle events
 * switch that callback and close the popup on pause, and submitSearch builds a SearchFilter map
 * from the query and checked chips for the listener. Callers assign searchView, chipGroup and
 * searchListener, and each is skipped when null.
 */
package com.talvavio.lingo.activity.dialog

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.talvavio.lingo.data.SearchFilter
import com.talvavio.lingo.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.tapadoo.alerter.Alerter

class SearchDialogHelper(lifecycle: Lifecycle, val fragment: Fragment) :
    DefaultLifecycleObserver {

    var searchView: SearchView? = null
    var chipGroup: ChipGroup? = null
    var searchListener: ((SearchFilter) -> Unit)? = null

    // Registered before the back callback exists, so lifecycle callbacks may see it as null.
    init {
        lifecycle.addObserver(this)
    }

    /**
     * Bound to the fragment's lifecycle. It only handles back presses while enabled, so dismiss
     * turns it off to let them pass through.
     */
    val backCallback: OnBackPressedCallback? = fragment.requireActivity().onBackPressedDispatcher
        .addCallback(fragment) {
            if (isShowing()) dismiss()
        }

    fun dismiss() {
        searchView?.clearFocus()
        Alerter.decorView?.get()?.let { Alerter.clearCurrent(it, null) }
        backCallback?.isEnabled = false
    }

    fun isShowing(): Boolean {
        val view = Alerter.decorView?.get()
        // The popup counts as showing while Alerter's decor view still contains the alert
        // background view.
        return view != null && view.findViewById<View>(R.id.llAlertBackground) != null
    }

    fun submitSearch() {
        val safeCallback = searchListener
        if (safeCallback != null) {
            val tags = mutableListOf<String>()
            var sync = false

            chipGroup?.let { group ->
                for (id in group.checkedChipIds) {
                    val tag = group.findViewById<Chip>(id).tag as String
                    // The "sync" tag becomes a flag, not a tag: chips tagged "a" and "sync" give
                    // tags [a] and sync true.
                    if (tag == "sync") sync = true else tags += tag
                }
            }

            val data = mutableMapOf<String, Any>()
            val query = searchView?.query?.toString() ?: ""

            // Keys are added only when present, so an empty query with no chips checked gives an
            // empty map.
            if (query.isNotEmpty()) data["keyword"] = query.trim()
            if (sync) data["sync"] = true
            if (tags.isNotEmpty()) data["tags"] = tags

            safeCallback(SearchFilter(data))
        }
        // Runs even without a listener, so submitting always closes the popup.
        dismiss()
    }

    override fun onStart(owner: LifecycleOwner) {}

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {
        // Back handling comes back on only if the popup is still showing.
        backCallback?.isEnabled = isShowing()
    }

    override fun onPause(owner: LifecycleOwner) {
        backCallback?.isEnabled = false
        if (isShowing()) dismiss()
    }

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}
}
