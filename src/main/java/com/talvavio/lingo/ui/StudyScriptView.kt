/*
 * Shows one synced line of a study script with its translation, turning each word of the source
 * line into a tappable span that opens a dictionary lookup. Init inflates the layout and restores
 * the stored swap state, text settings, pane visibility and the translation chip's language label.
 * setAudioScript must run before setActiveLine, which looks up the line for an index in both
 * scripts, flattens its HTML and replaces each pane's text. The word spans only receive taps
 * because applyTextSettings gives the source view a link movement method.
 */
package com.talvavio.lingo.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.talvavio.lingo.R
import com.talvavio.lingo.data.AudioScript
import com.google.android.material.chip.Chip
import com.google.android.material.divider.MaterialDivider
import app.core.App as AppGlobals
import app.core.LookupSheets
import app.core.Preferences
import app.ui.actions.ClickHandler
import app.player.ui.VisibilityToggleListener
import app.ui.binding.ScriptBindings
import java.util.Locale

class StudyScriptView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    val binding: ScriptBindings
    /**
     * setActiveLine reads this unchecked, so calling it before setAudioScript throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var audioScript: AudioScript
    /**
     * A constant -1, so the early return in setActiveLine only skips index -1.
     */
    private val activeLine = -1

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.ui_study_script_view, this, false)
        addView(view)
        val btnSwap = view.findViewById<ImageButton>(R.id.btnSwap)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnSwap))
        val chipSource = view.findViewById<Chip>(R.id.chipSource)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.chipSource))
        val chipTrans = view.findViewById<Chip>(R.id.chipTrans)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.chipTrans))
        val divider1 = view.findViewById<MaterialDivider>(R.id.divider1)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.divider1))
        val divider2 = view.findViewById<MaterialDivider>(R.id.divider2)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.divider2))
        val guideline = view.findViewById<androidx.constraintlayout.widget.Guideline>(R.id.guideline)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.guideline))
        val tvSource = view.findViewById<TextView>(R.id.tvSource)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvSource))
        val tvSourceWrap = view.findViewById<ScrollView>(R.id.tvSourceWrap)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvSourceWrap))
        val tvTrans = view.findViewById<TextView>(R.id.tvTrans)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvTrans))
        val tvTransWrap = view.findViewById<ScrollView>(R.id.tvTransWrap)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvTransWrap))
        binding = ScriptBindings(view as ConstraintLayout, btnSwap, chipSource, chipTrans, tvSource, tvTrans)

        // swapLayout picks its layout from this same stored flag, so calling it here applies the
        // stored arrangement rather than flipping it.
        if (Preferences.prefs.getBoolean("studyScriptViewSwapped", false)) {
            swapLayout()
        }

        applyTextSettings()

        // The listeners are attached before the stored states are set, so a stored state that
        // differs from a chip's current one passes through its listener.
        btnSwap.setOnClickListener(ClickHandler(this, 10))
        chipSource.setOnCheckedChangeListener(VisibilityToggleListener(binding, 0))
        chipTrans.setOnCheckedChangeListener(VisibilityToggleListener(binding, 1))
        chipSource.isChecked = Preferences.prefs.getBoolean("studySourceVisible", true)
        chipTrans.isChecked = Preferences.prefs.getBoolean("studyTransVisible", true)

        // Codes and names are matched by index: the stored code, default ko, is found in the codes
        // and the name at that index becomes the label, uppercased with Locale.ROOT so the device
        // locale cannot change it; an unknown code keeps the label from the layout.
        val transLangCodes = AppGlobals.applicationContext.resources.getStringArray(R.array.support_trans_lang_cd_list)
        val transLangNames = AppGlobals.applicationContext.resources.getStringArray(R.array.support_trans_lang_nm_list)
        val transLang = Preferences.prefs.getString("transLangCd", "ko")
        val langIndex = transLangCodes.indexOf(transLang!!)
        if (langIndex != -1) chipTrans.text = transLangNames[langIndex].uppercase(Locale.ROOT)
    }

    fun swapLayout() {
        // Only constraints from a freshly inflated layout are cloned onto the existing root, so
        // the current views and their text stay; ChangeBounds then animates them to their new
        // bounds with an accelerating curve.
        val set = ConstraintSet()
        val resId = if (Preferences.prefs.getBoolean("studyScriptViewSwapped", false)) {
            R.layout.ui_study_script_view_swapped
        } else {
            R.layout.ui_study_script_view
        }
        set.clone(LayoutInflater.from(context).inflate(resId, null) as ConstraintLayout)
        set.applyTo(binding.root)
        TransitionManager.beginDelayedTransition(binding.root, ChangeBounds().apply { interpolator = AccelerateInterpolator()})
    }

    fun setAudioScript(script: AudioScript) {
        audioScript = script
        // convScriptLines runs on the translation only; a script without one is stored as is.
        script.transScript?.convScriptLines()
    }

    fun setActiveLine(idx: Int) {
        if (idx == activeLine) return

        // A null sync line leaves the source text unchanged; the translation is looked up
        // separately with the same index.
        val syncLine = audioScript.getSyncLine(idx)

        binding.apply {
            if (syncLine != null) {
                var source: String = syncLine.text
                try {
                    // The line is flattened to plain trimmed text, using compact mode on Android N
                    // and later; if parsing throws, the raw line is shown.
                    source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        @Suppress("DEPRECATION")
                        Html.fromHtml(source)
                    }.toString().trim()
                } catch (e: Exception) {
                }
                val spannable = SpannableString(source)

                // 정규식을 사용하여 모든 단어의 위치 찾기
                val pattern = Regex("\\S+") // 공백을 제외한 모든 단어 매칭
                // Each run of non-whitespace becomes one span, punctuation included: in "Hello,
                // world!" the spans cover 0 to 6 and 7 to 13, end exclusive.
                val matches = pattern.findAll(source)
                matches.forEachIndexed { _, match ->
                    val start = match.range.first
                    val end = match.range.last + 1
                    val wordClickSpan = WordClickSpan(start, end)
                    spannable.setSpan(wordClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                tvSource.text = spannable
                // Resets the TextView's own scroll offset to the top for the new line.
                tvSource.scrollTo(0, 0)
            }

            val transScript = audioScript.transScript
            if (transScript != null) {
                val syncLine = transScript.getSyncLine(idx)
                if (syncLine != null) {
                    var source: String = syncLine.text
                    try {
                        source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            @Suppress("DEPRECATION")
                            Html.fromHtml(source)
                        }.toString().trim()
                    } catch (e: Exception) {
                    }
                    // The translation gets plain text without word spans, so its words are not
                    // tappable.
                    tvTrans.text = source
                    tvTrans.scrollTo(0, 0)
                }
            }
        }
    }

    /**
     * The offsets refer to the text the span was attached to, so onClick cuts out exactly the
     * covered word while that text is unchanged.
     */
    class WordClickSpan(private val start: Int, private val end: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            val textView = widget as TextView
            val wholeText = textView.text.toString()

            // 클릭된 단어만 추출
            val selectedWord = wholeText.substring(start, end)

            val context = widget.context
            // The tapped word is looked up in the chosen dictionary, with its line.
            LookupSheets.openDictionary(context, selectedWord, wholeText)
        }

        /**
         * Skipping the super call also leaves out ClickableSpan's link colour, so words keep the
         * view's normal text colour.
         */
        override fun updateDrawState(ds: TextPaint) {
            // 원래 스타일 유지 (밑줄 없음)
        }
    }

    fun applyTextSettings() {
        binding.apply {
            // Both panes share one stored size, default 18, which the textSize setter applies in
            // sp, and the same stored font family.
            tvSource.textSize = Preferences.prefs.getInt("studyTextSize", 18).toFloat()
            tvSource.setTypeface(Typeface.create(Preferences.studyTextFont, Typeface.NORMAL))
            // URL 클릭 가능하게 설정
            tvSource.movementMethod = LinkMovementMethod.getInstance()

            tvTrans.textSize = Preferences.prefs.getInt("studyTextSize", 18).toFloat()
            tvTrans.setTypeface(Typeface.create(Preferences.studyTextFont, Typeface.NORMAL))
        }
    }
}
