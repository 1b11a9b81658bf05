/*
 * Shows favorites as one outer row that holds a horizontal RecyclerView of favorite cards. The
 * outer adapter owns the items list. setItems replaces the list and notifies, which rebinds the
 * one row and attaches a new inner adapter that reads the same list through the inner-class
 * reference. Each card shows a title and an image, and a click reports the favorite and its index
 * to clickListener. The compact flag shortens the cards and removes the row's margin, side padding
 * and divider.
 */
package app.favorite

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.store.Favorite
import app.player.ui.loadImage
import app.ui.binding.InputFieldBinding
import app.view2.createSpacing
import app.view2.dpToPx
import app.view2.getStringField
import app.view2.inflate
import com.talvavio.lingo.R

class FavoriteAdapter(val compact: Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Shared by both adapters: the inner adapter and the card holders index into it directly.
     * Changing it anywhere other than setItems leaves the shown cards out of step with it.
     */
    val items = ArrayList<Favorite>()
    var clickListener: ((Favorite, Int) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<Favorite>) {
        items.clear()
        items.addAll(list)
        // Rebinding the single outer row runs onBindViewHolder, which installs a new
        // HorizontalAdapter. That is how the cards pick up the new list.
        notifyDataSetChanged()
    }

    // A single wrapping row that hosts the horizontal list
    override fun getItemCount(): Int {
        // An empty list yields no row at all, so the row's title is hidden too.
        return if (items.isNotEmpty()) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val wrapHolder = holder as WrapViewHolder
        with(wrapHolder.binding){
            val rv = descriptionInput as RecyclerView
            rv.adapter = HorizontalAdapter()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.item_favorite_wrap, false)
        // missingId follows the lookup order (divider, list, title), so the exception names the
        // first view that was not found.
        var missingId = R.id.divider1
        val divider = view.findViewById<View>(R.id.divider1)
        if (divider != null) {
            missingId = R.id.recyclerView
            val recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.tvTitle
                val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView?
                if (tvTitle != null) {
                    val layout = view as LinearLayout
                    // The holders read these views back as titleInput, descriptionInput and
                    // counterText and cast them, so the argument order here must match those
                    // casts.
                    return WrapViewHolder(
                        InputFieldBinding(layout, divider, recyclerView, tvTitle, 2)
                    )
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    inner class HorizontalAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as HorizontalViewHolder
            val item = items[position]
            with(viewHolder.binding) {
                val info = item.info
                val title = getStringField(info, "title")
                counterText.text = title
                // An empty thumb falls back to image. For example, thumb "" with image set loads
                // image.
                val image =
                    getStringField(info, "thumb").ifEmpty { getStringField(info, "image") }
                (titleInput as ImageView).loadImage(image)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = parent.inflate(R.layout.item_favorite_horizontal, false)
            var missingId = R.id.ivImage
            val ivImage = view.findViewById<View>(R.id.ivImage) as ImageView?
            if (ivImage != null) {
                missingId = R.id.ivImageWrap
                val ivImageWrap = view.findViewById<View>(R.id.ivImageWrap) as CardView?
                if (ivImageWrap != null) {
                    missingId = R.id.tvTitle
                    val tvTitle = view.findViewById<View>(R.id.tvTitle) as TextView?
                    if (tvTitle != null) {
                        val layout = view as LinearLayout
                        return HorizontalViewHolder(
                            InputFieldBinding(layout, ivImage, ivImageWrap, tvTitle, 1)
                        )
                    }
                }
            }
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
    }

    inner class HorizontalViewHolder(val binding: InputFieldBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // The card's position in the inner adapter equals its index in items. NO_POSITION
                // can occur while a card is being removed or is not yet laid out, and the click is
                // then dropped.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                clickListener?.invoke(items[position], position)
            }
            if (compact) {
                ((binding.descriptionInput as CardView).layoutParams).apply {
                    // Compact cards get a fixed height of 65dp, converted to pixels for the
                    // context's screen density.
                    height = dpToPx(binding.root.context, 65f)
                }
            }
        }
    }

    inner class WrapViewHolder(val binding: InputFieldBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            val rv = binding.descriptionInput as RecyclerView
            // The favorites run in one horizontal row
            rv.layoutManager = LinearLayoutManager(rv.context, RecyclerView.HORIZONTAL, false)
            // The layout manager and decoration are set once per holder here rather than in
            // onBindViewHolder, so the spacing does not pile up across rebinds.
            rv.addItemDecoration(rv.createSpacing(rv.context, DividerItemDecoration.HORIZONTAL, left = 16))

            if (compact) {
                ((binding.counterText.layoutParams) as ViewGroup.MarginLayoutParams).marginStart = 0
                binding.descriptionInput.setPadding(0, rv.paddingTop, 0, 0)
                // In compact mode the view passed as titleInput (the divider) is hidden.
                binding.titleInput.visibility = View.GONE
            }
        }
    }
}
