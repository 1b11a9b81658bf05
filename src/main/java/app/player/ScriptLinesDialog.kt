/*
 * Holds the state for a bottom sheet that lists script lines as time and text rows, highlighting
 * the row whose `lineIdx` equals `selectedIndex`. ScriptLinesAdapter renders `lines` and reports
 * row taps through its own onLineClick callback. That callback takes an Item and a position,
 * unlike the dialog-level onLineClick, which takes a line index. `dialog` and `adapter` start out
 * null and are assigned outside this class.
 */
package app.player

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardTextBinding
import app.view2.inflate
import com.talvavio.lingo.R
import com.talvavio.lingo.data.AudioScript
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.view.View

class ScriptLinesDialog(
    val context: Context,
    val script: AudioScript,
    val onLineClick: (Int) -> Unit
) {
    var dialog: BottomSheetDialog? = null
    /**
     * Compared with each Item's `lineIdx`, not with adapter positions; the highlight only moves
     * once rows are rebound.
     */
    var selectedIndex = 0
    var adapter: ScriptLinesAdapter? = null

    inner class ScriptLinesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Receives the tapped Item and its adapter position; while it is null, taps do nothing.
         */
        var onLineClick: ((Item, Int) -> Unit)? = null
        val lines = arrayListOf<Item>()

        override fun getItemCount(): Int = lines.size

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            val viewHolder = holder as ScriptLineViewHolder
            lines[position].run {
                // A background is set in both cases, so a recycled row never keeps a stale
                // highlight.
                with(viewHolder.binding) {
                    (title as TextView).text = time
                    (description as TextView).text = text
                    (root as LinearLayout).setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            if (lineIdx == selectedIndex) R.color.bg_selected else R.color.transparent
                        )
                    )
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = parent.inflate(R.layout.item_script_lines, false)
            // Look up the row's views; the first missing one aborts with its resource name
            val tvText = view.findViewById<View>(R.id.tvText) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvText))
            val tvTime = view.findViewById<View>(R.id.tvTime) as TextView?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvTime))
            return ScriptLineViewHolder(
                CardTextBinding(view as LinearLayout, tvText, tvTime, 3),
            )
        }

        inner class ScriptLineViewHolder constructor(
            internal val binding: CardTextBinding
        ) : RecyclerView.ViewHolder(binding.root as LinearLayout) {
            init {
                (binding.root as LinearLayout).setOnClickListener {
                    // Taps are ignored while the holder has no adapter position, for example
                    // during removal.
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        onLineClick?.invoke(lines[position], position)
                    }
                }
            }
        }
    }

    /**
     * `lineIdx` is what gets matched against `selectedIndex` and passed on tap; `time` and `text`
     * are shown as given.
     */
    data class Item(
        val lineIdx: Int,
        val time: String,
        val text: String
    )
}
