/*
 * Backs a bottom-sheet menu whose rows are PopupItem entries shown by PopupAdapter. Each row gets
 * a DispatchClickListener of kind 0 when its holder is created. A tap resolves the row's current
 * position, calls onItemClick with the item and index, then dismisses dialog. items and
 * onItemClick are mutable members, and dialog must be non-null for the dismiss to take effect.
 */
package app.player

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardTextBinding
import com.talvavio.lingo.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.view2.inflate

class PopupMenu(context: Context) {

    val adapter: PopupAdapter = PopupAdapter()
    var dialog: BottomSheetDialog? = null

    data class PopupItem(
        @JvmField val value: String,
        @JvmField val text: String,
        @JvmField @param:DrawableRes val iconResId: Int
    ) {
        override fun toString(): String {
            return "Item(value=$value, text=$text, iconResId=$iconResId)"
        }
    }

    inner class PopupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @JvmField
        val items: ArrayList<PopupItem> = ArrayList<PopupItem>()

        @JvmField
        var onItemClick: ((PopupItem, Int) -> Unit)? = null

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val binding: CardTextBinding = (holder as PopupViewHolder).binding
            val item = items[position]
            (binding.title as TextView).setText(item.text)

            val iconResId = item.iconResId
            val icon = binding.description as ImageView
            // A resource id of 0 means no icon, so the icon is set to GONE and takes no space.
            // VISIBLE is restored in the other branch because holders are reused.
            if (iconResId != 0) {
                icon.visibility = View.VISIBLE
                icon.setImageResource(iconResId)
            } else {
                icon.visibility = View.GONE
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val cardView = parent.inflate(R.layout.item_popup_menu, false)
            // missingId tracks the lookup in progress, so the exception names the first view that
            // was not found.
            var missingId = R.id.ivIcon
            val ivIcon = cardView.findViewById<ImageView>(R.id.ivIcon)
            if (ivIcon != null) {
                missingId = R.id.tvTitle
                val tvTitle = cardView.findViewById<TextView>(R.id.tvTitle)
                if (tvTitle != null) {
                    val root = cardView as ConstraintLayout
                    val binding = CardTextBinding(root, ivIcon, tvTitle, 1)
                    return PopupViewHolder(binding)
                }
            }
            throw NullPointerException(
                "Missing required view with ID: " + (cardView.resources.getResourceName(missingId))
            )
        }

        inner class PopupViewHolder(@JvmField val binding: CardTextBinding) :
            RecyclerView.ViewHolder(binding.constraintRoot) {
            init {
                // The listener is attached once per holder, not on every bind. The row position is
                // looked up at click time, so reused holders still report the right item.
                binding.constraintRoot.setOnClickListener(
                    DispatchClickListener(
                        this, 0, this@PopupAdapter,
                        this@PopupMenu
                    )
                )
            }
        }
    }
}
