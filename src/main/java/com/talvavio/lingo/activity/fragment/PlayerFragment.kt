/*
 * Builds the audio player screen from a toolbar menu, a control panel bound to the view model's
 * audio item, and a script view that shows the item's lines and sends taps and loop choices back
 * to the player view model through handleAction. Data comes in through LiveData observers on the
 * two activity-scoped view models (metadata, playback state, loading, favourite, script), which
 * switch menu items on or off and feed the script view. Playback position comes separately, from a
 * ProgressTracker listener added in onStart and removed in onStop. Repeat, translation and study
 * are premium-gated suspend actions launched in the view lifecycle scope. Translation pushes the
 * original and translated lines into the script view's web viewer as one JavaScript call, once per
 * created view.
 */
package com.talvavio.lingo.activity.fragment

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.PlayerFragmentBase
import app.ui.actions.ClickHandler
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import com.talvavio.lingo.data.AudioScript
import com.talvavio.lingo.databinding.FragmentPlayerBinding
import com.talvavio.lingo.ui.ScriptView
import com.google.android.material.appbar.AppBarLayout
import app.core.AdHelper
import app.core.App
import app.core.Preferences
import app.core.LookupSheets
import app.listener.MultiListener
import app.playback.ProgressTracker
import app.player.ui.setPlayState
import app.player.ui.showWordPopupMenu
import app.podcast.viewmodel.MediaPlaybackViewModel
import app.podcast.viewmodel.PlayerTranscriptLoader
import app.util.Logger
import app.view2.formatElapsedMillis
import app.view2.isLandscape
import app.view2.runOnGlobalLayout
import app.view2.showToast
import kotlinx.coroutines.launch
import org.json.JSONObject
import util.PlayerFragmentSideEffect

class PlayerFragment : PlayerFragmentBase() {
    /**
     * Casts the base class's _binding to this screen's binding type; if _binding is null the cast
     * throws, so this is usable only once onCreateView has set it.
     */
    val binding: FragmentPlayerBinding get() = _binding as FragmentPlayerBinding
    /**
     * Both view models are scoped to the activity, so they are shared with any other fragment of
     * that activity that asks for them.
     */
    private val mediaViewModel: MediaPlaybackViewModel by activityViewModels()

    val playerViewModel: PlayerViewModel by activityViewModels()

    // Whether this view's web viewer already holds the translated lines
    private var transDataLoaded = false

    /**
     * Wires the whole screen. The menu is inflated first, so the lazy menu-item fields below
     * resolve against it when observers touch them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPlayerBinding.inflate(inflater, container, false)
        // A new view means a new web viewer that has not yet received the translation data.
        transDataLoaded = false

        binding.toolbar.inflateMenu(R.menu.menu_player)
        // The player is the start screen of its activity, so up leaves through the activity's back.
        binding.toolbar.setNavigationOnClickListener(ClickHandler(this, 2))
        binding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_repeat -> {
                    // These actions are suspend functions because they may wait on the premium
                    // trial guide or a transcript load. Launching them in the view's scope ties
                    // them to the view's lifetime.
                    viewLifecycleOwner.lifecycleScope.launch { toggleRepeat() }
                    true
                }

                R.id.menu_translate -> {
                    viewLifecycleOwner.lifecycleScope.launch { toggleTranslation() }
                    true
                }

                R.id.menu_study -> {
                    viewLifecycleOwner.lifecycleScope.launch { openStudy() }
                    true
                }

                // The other entries (favourite, list, location, settings, timer, original page) are
                // handled by the player toolbar's shared listener.
                else -> MultiListener(2, this, binding.toolbar).onMenuItemClick(menuItem)
            }
        }

        // In landscape the toolbar scrolls out of sight and comes back on any upward scroll,
        // snapping fully open or shut.
        if (requireContext().isLandscape) {
            (binding.toolbar.layoutParams as AppBarLayout.LayoutParams)
                .setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                )
        }

        // Keep the script above the control panel, minus the shadow overlap
        binding.controlWrap.runOnGlobalLayout { controlWrap ->
            val lp = binding.scriptView.layoutParams as ViewGroup.MarginLayoutParams
            // Example: a 200 px control panel with a 12 px shadow gives a 188 px margin, so the
            // script's bottom edge sits under the shadow.
            val bottomMargin = controlWrap.height - binding.shadow.height
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, bottomMargin)
            binding.scriptView.layoutParams = lp
        }

        val item = playerViewModel.audioItem
        val controlView = binding.controlView

        // item.duration is used as milliseconds for both the end label and the seek bar maximum,
        // so the bar's positions match the progress values set later.
        controlView.findViewById<TextView>(R.id.tvEnd).text = formatElapsedMillis(item.duration)
        controlView.findViewById<SeekBar>(R.id.seekBar).max = item.duration.toInt()

        // Bound as not current here; onStart binds again with the real current-item flag.
        controlView.bindItem(item, false)
        controlView.actionListener = { action: PlayerViewModel.Action, data: Any? ->
            playerViewModel.handleAction(requireActivity(), action, data)
        }

        val scriptView = binding.scriptView
        // The tap action comes from the "playerClickAction" preference. An unset value, or a name
        // that valueOf rejects (caught and logged), leaves the POPUP default.
        scriptView.onClickScript = { index: Int, text: String, word: String ->
            val key = Preferences.prefs.getString("playerClickAction", null)
            var action = Preferences.PopupAction.POPUP
            if (key != null) {
                try {
                    action = Preferences.PopupAction.valueOf(key)
                } catch (e: Exception) {
                    Logger.error("error", e)
                }
            }

            when (action) {
                Preferences.PopupAction.POPUP -> {
                    showWordPopupMenu(scriptView.context, this, playerViewModel, index, text, word)
                }
                Preferences.PopupAction.PLAY -> {
                    // A negative index means there is no line to play, so the tap falls back to
                    // the word popup.
                    if (index >= 0) {
                        playerViewModel.handleAction(requireActivity(), PlayerViewModel.Action.PLAY_LINE, index)
                    } else {
                        showWordPopupMenu(scriptView.context, this, playerViewModel, index, text, word)
                    }
                }
                Preferences.PopupAction.TRANSLATE -> {
                    LookupSheets.openTranslate(scriptView.context, text)
                }
                Preferences.PopupAction.DICTIONARY -> {
                    LookupSheets.openDictionary(scriptView.context, word, text)
                }
            }
        }
        scriptView.onClickLoop = { start: Int, end: Int ->
            if (start == -1 && end == -1) {
                playerViewModel.handleAction(requireActivity(), PlayerViewModel.Action.REMOVE_LOOP, null)
            } else {
                playerViewModel.handleAction(
                    requireActivity(),
                    PlayerViewModel.Action.START_LOOP_LINE,
                    PlayerViewModel.LineRepeat(start, end, 0)
                )
            }
        }

        // The _binding check drops callbacks that arrive after the view is gone. A null argument
        // hides the location item. For the current item the item is shown only while the active
        // line is out of view, and the equality test skips redundant visibility writes. For any
        // other item it stays hidden.
        scriptView.onChangedActiveInViewport = { active: Boolean? ->
            if (_binding != null) {
                if (active == null) {
                    if (menuLocation.isVisible) menuLocation.isVisible = false
                } else if (playerViewModel.isCurrentItem()) {
                    if (menuLocation.isVisible == active) menuLocation.isVisible = !active
                } else {
                    menuLocation.isVisible = false
                }
            }
        }

        mediaViewModel.mediaMetadata.observe(viewLifecycleOwner) {
            binding.controlView.updateMetadata(it, playerViewModel.isCurrentItem())
        }
        mediaViewModel.playbackState.observe(viewLifecycleOwner) {
            // While controls are disabled, state changes are ignored. A null state counts as
            // STATE_NONE, which shows not playing and hides the progress bar.
            if (!controlView.controlsEnabled) return@observe
            val state = it?.state ?: PlaybackStateCompat.STATE_NONE

            controlView.isPlaying = state == PlaybackStateCompat.STATE_PLAYING
            controlView.findViewById<ImageView>(R.id.btnPlayPause).setPlayState(controlView.isPlaying)

            val progressBar = controlView.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
            when (state) {
                // The spinner shows only while buffering; every other state hides it.
                PlaybackStateCompat.STATE_BUFFERING -> progressBar.show()
                else -> progressBar.hide()
            }
        }

        playerViewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            if (loading) binding.loadingProgressBar.show()
            else binding.loadingProgressBar.hide()
        }
        // The favourite item becomes visible on the first value. Its icon and title then follow
        // the flag: a primary tint is applied when the item is a favourite, and the plain off icon
        // is used otherwise.
        playerViewModel.isFavorite.observe(viewLifecycleOwner) { hasFav ->
            val context = requireContext()
            val item = menuFavorite
            item.isVisible = true
            val iconRes = if (hasFav) R.drawable.ic_star_on else R.drawable.ic_star_off
            item.icon = ContextCompat.getDrawable(context, iconRes)
            if (hasFav) {
                item.icon?.setTint(ContextCompat.getColor(context, R.color.primary))
            }
            item.setTitle(if (hasFav) R.string.menu_favorite_remove else R.string.menu_favorite_add)
        }
        // This observer never hides the translate, study, repeat or list items once they are
        // shown. Translate and study need type "A" and a sync script, repeat needs only a sync
        // script, and list needs type "B" or "C".
        playerViewModel.scriptLiveData.observe(viewLifecycleOwner) { script ->
            if (script == null) return@observe

            val hasDuet = script.type == "A"
            if (hasDuet && script.isSyncScript()) {
                menuTranslate.isVisible = true
                menuStudy.isVisible = true
            }
            if (script.isSyncScript()) menuRepeat.isVisible = true
            if (script.type == "B" || script.type == "C") menuList.isVisible = true

            // Returns true only for type "A" with the testModeEnabled preference on and a
            // non-empty pageUrl.
            fun checkTestMode(script: AudioScript): Boolean {
                if (script.type != "A" || !Preferences.prefs.getBoolean("testModeEnabled", false)) return false
                return !script.pageUrl.isNullOrEmpty()
            }

            val canViewOrgPage = checkTestMode(script)
            val isStoryMode = script.type == "C"
            if (canViewOrgPage) menuViewOrg.isVisible = true
            // Type "C" hides the settings item, the one visibility this observer turns off.
            if (isStoryMode) menuSettings.isVisible = false

            binding.scriptView.setAudioScript(script)
        }

        return binding.root
    }

    /**
     * The gate passes when premium access exists or the trial guide returns true. A translation
     * must then already exist or load now; otherwise a toast ends the call. Playback of this item
     * starts if it is not current, and repeat mode is switched off before navigating to the study
     * screen.
     */
    suspend fun openStudy() {
        if (!AdHelper.hasPremiumAccess() && !AdHelper.showGuidePremiumTrial(requireContext())) return
        if (!playerViewModel.hasTranslation() && !PlayerTranscriptLoader(playerViewModel).load()) {
            requireContext().showToast(R.string.msg_error_loading, Toast.LENGTH_SHORT)
            return
        }
        if (!playerViewModel.isCurrentItem()) {
            playerViewModel.handleAction(requireActivity(), PlayerViewModel.Action.PLAY, null)
        }
        if (binding.scriptView.mode == ScriptView.PlaybackMode.REPEAT) {
            binding.scriptView.setRepeatMode(false)
            menuRepeat.setIcon(R.drawable.ic_loop_check)
        }
        findNavController().navigate(R.id.action_playerFragment_to_studyPlayerFragment, null, null)
    }

    suspend fun toggleRepeat() {
        val isRepeat = binding.scriptView.mode == ScriptView.PlaybackMode.REPEAT
        // The premium gate applies only when turning repeat on; turning it off is never blocked.
        if (!isRepeat && !AdHelper.hasPremiumAccess() && !AdHelper.showGuidePremiumTrial(requireContext())) return
        if (!isRepeat && !playerViewModel.isCurrentItem()) {
            playerViewModel.handleAction(requireActivity(), PlayerViewModel.Action.PLAY, null)
        }
        val enabled = !isRepeat
        binding.scriptView.setRepeatMode(enabled)
        menuRepeat.setIcon(if (enabled) R.drawable.ic_loop_disabled else R.drawable.ic_loop_check)
    }

    /**
     * As with repeat, only switching translation on is gated. Both directions still need a
     * translation to be present or to load.
     */
    suspend fun toggleTranslation() {
        if (!binding.scriptView.transMode && !AdHelper.hasPremiumAccess() &&
            !AdHelper.showGuidePremiumTrial(requireContext())
        ) return
        if (!playerViewModel.hasTranslation() && !PlayerTranscriptLoader(playerViewModel).load()) {
            requireContext().showToast(R.string.msg_error_loading, Toast.LENGTH_SHORT)
            return
        }

        val scriptView = binding.scriptView
        // The translated lines are handed to the web viewer only once
        if (!transDataLoaded) {
            // The call built here has the form
            // viewer.setTransData([{t:"s",id:"s3",os:"Hello",ts:"Hola"},{t:"i",id:"d4",os:"..."}]).
            val builder = StringBuilder("viewer.setTransData(")
            val script = scriptView.audioScript
            val items = StringBuilder()
            // Translated lines are matched to original lines by position, so conversion runs
            // before the lookup. A missing translated line just leaves out the ts field.
            script.transScript?.convScriptLines()
            script.lines.forEachIndexed { index, line ->
                val transLine = script.transScript?.lines?.getOrNull(index)
                val item = when (line.type) {
                    "s" -> {
                        val sb = StringBuilder("t:\"s\"")
                        // Timed lines are keyed by sentenceIndex ("s" + index). Untimed lines
                        // (startTime -1) and info lines are keyed by their position in the list
                        // ("d" + index).
                        if (line.startTime != -1L) {
                            sb.append(",id:\"s${line.sentenceIndex}\"")
                        } else {
                            sb.append(",id:\"d$index\"")
                        }
                        sb.append(",os:\"${jsEscape(line.text)}\"")
                        val transText = transLine?.text
                        if (transText != null) {
                            sb.append(",ts:\"${jsEscape(transText)}\"")
                        }
                        sb.toString()
                    }
                    "i" -> {
                        val sb = StringBuilder("t:\"i\",id:\"d$index\"")
                        sb.append(",os:\"${jsEscape(line.info)}\"")
                        val transInfo = transLine?.info
                        if (transInfo != null) {
                            sb.append(",ts:\"${jsEscape(transInfo)}\"")
                        }
                        sb.toString()
                    }
                    else -> null
                }
                if (item != null) {
                    // Only the first entry has no leading comma, which keeps the array valid when
                    // types are skipped.
                    if (items.isNotEmpty()) items.append(",")
                    items.append("{$item}")
                }
            }
            scriptView.evaluateJavascript(builder.append("[$items]").append(')').toString(), null)
            // Set only after the data has been handed to the viewer, so later toggles just flip
            // the mode.
            transDataLoaded = true
        }
        // The mode flag flips first, and the viewer is then told the new value, so the two stay in
        // step.
        scriptView.transMode = !scriptView.transMode
        scriptView.evaluateJavascript("viewer.toggleTransMode(${scriptView.transMode})", null)
        menuTranslate.setIcon(if (scriptView.transMode) R.drawable.ic_translate_off else R.drawable.ic_translate)
    }

    /**
     * When the view goes away while this item is the one loaded in the service and is playing,
     * playback is paused. Playback of other items is left alone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (playerViewModel.isCurrentItem())
            App.audioService?.sessionHelper?.apply {
                if (App.audioService?.isPlaying() == true) {
                    pause()
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // The one-shot flag is cleared before the checks, so it triggers at most one restart
        // attempt for each time it is set.
        if (PlayerFragmentSideEffect.restartService) {
            PlayerFragmentSideEffect.restartService = false

            // An active service needs nothing. Otherwise the controller restarts it; if no service
            // exists, the safe calls do nothing.
            if (App.audioService
                != null && App.audioService?.isActive() == true
            ) return

            App.audioService?.controller?.restart()
        }
    }

    override fun onStart() {
        super.onStart()
        val isCurrentItem = playerViewModel.isCurrentItem()
        // The control panel is bound again with the real current-item flag. For another item, -1
        // resets the script's progress display.
        binding.controlView.bindItem(playerViewModel.audioItem, isCurrentItem)
        if (!isCurrentItem) {
            binding.scriptView.setProgress(-1L)
        }
        // The position listener is registered only while the fragment is started, matching the
        // removal in onStop.
        App.audioService?.progressTracker?.apply {
            addListener(playbackTimerListener)
        }
    }

    override fun onStop() {
        super.onStop()
        App.audioService?.progressTracker?.apply {
            listeners.remove(playbackTimerListener)
            // Called after the removal so the tracker sees the updated listener list.
            updateProgressTimer()
        }
    }

    /**
     * Positions are applied only while this item is current. Exceptions are logged, not thrown, so
     * a failing view update does not escape to the tracker. Repeat-range callbacks are not used.
     */
    private val playbackTimerListener = object : ProgressTracker.ProgressListener {
        override fun onPositionChanged(position: Long) = if (playerViewModel.isCurrentItem()) try {
            binding.controlView.setProgress(position)
            binding.scriptView.setProgress(position)
        } catch (e: Exception) {
            Logger.error("### error playbackTimerListener.onProgress - ${e.message}", e)
        } else {
            Unit
        }

        override fun onRepeatRangeChanged(repeatRange: ProgressTracker.RepeatRange) {
        }
        override fun onRepeatRangeReached(repeatRange: ProgressTracker.RepeatRange) {
        }
    }

    /**
     * Each item is looked up on first use from the toolbar menu inflated in onCreateView.
     */
    private val menuLocation: MenuItem by lazy { binding.toolbar.menu.findItem(R.id.menu_location) }
    private val menuTranslate: MenuItem by lazy { binding.toolbar.menu.findItem(R.id.menu_translate) }
    private val menuRepeat: MenuItem by lazy { binding.toolbar.menu.findItem(R.id.menu_repeat) }
    private val menuStudy: MenuItem by lazy { binding.toolbar.menu.findItem(R.id.menu_study) }
    private val menuList: MenuItem by lazy { binding.toolbar.menu.findItem(R.id.menu_list) }
    private val menuFavorite: MenuItem by lazy { binding.toolbar.menu.findItem(R.id.menu_favorite) }
    private val menuViewOrg: MenuItem by lazy { binding.toolbar.menu.findItem(R.id.menu_view_org_page) }
    private val menuSettings: MenuItem by lazy { binding.toolbar.menu.findItem(R.id.menu_settings) }
}

/** Escapes text for a double-quoted JavaScript string literal. */
private fun jsEscape(text: String?): String {
    // JSONObject.quote wraps the text in quotes and escapes quotes, backslashes and control
    // characters. Removing the first and last character keeps only the escaped body; for example,
    // He said "hi" becomes He said \"hi\". Null becomes an empty string.
    val quoted = JSONObject.quote(text ?: "")
    return quoted.substring(1, quoted.length - 1)
}
