/*
 * Shows one book's detail screen as a list: a header row for the book, then one row per chapter
 * with its script type, listening progress and queue state. onCreateView sets up the toolbar
 * favorite action and the adapter, then fills the adapter from the bookDetail LiveData. Chapter
 * rows are re-bound whenever the playback state or the playback queue changes. The adapter exposes
 * onChapterAction and onBookSelected callbacks, which the fragment sets to play chapters, edit the
 * queue or open the player. The queue listener added in onCreateView is removed in onDestroyView.
 */
package com.talvavio.lingo.activity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getColorStateList
import androidx.core.content.ContextCompat.getDrawable
import android.widget.ProgressBar
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.viewmodel.BookDetailViewModel
import app.data.Book
import app.data.BookItem
import app.data.FavoriteToggle
import com.talvavio.lingo.databinding.FragmentBookDetailBinding
import com.talvavio.lingo.databinding.ItemBookChapterBinding
import com.talvavio.lingo.databinding.ItemBookInfoBinding
import app.favorite.SwitchClickListener
import app.core.AdHelper
import app.core.App
import app.playback.PlaybackQueue
import app.ui.BookDetailFragmentBase
import app.ui.BookItemClickListener
import app.ui.ToolbarNavigationListener
import app.view2.formatMinutes
import app.view2.getStringField
import app.view2.inflate
import app.player.ui.loadImage
import app.player.ui.setPlaylistAddState
import app.podcast.viewmodel.MediaPlaybackViewModel

/**
 * _binding is inherited, so every use here casts it to FragmentBookDetailBinding.
 */
class BookDetailFragment : BookDetailFragmentBase() {

    /**
     * Scoped to the activity, so it is shared with other screens there; its playbackState drives
     * chapter row refreshes.
     */
    private val playerViewModel: MediaPlaybackViewModel by activityViewModels()
    /**
     * Scoped to this fragment; bookDetail supplies the book to list and isFavorite drives the
     * toolbar star.
     */
    val bookDetailViewModel: BookDetailViewModel by viewModels()
    /**
     * Read from the current view's menu, made by inflateMenu in onCreateView. It must
     * not be read before that.
     */
    private val menuFavorite: MenuItem get() = (_binding as FragmentBookDetailBinding).toolbar.menu.findItem(R.id.menu_favorite)
    /**
     * lateinit: assigned in onCreateView before any observer or refreshChapters can read it;
     * reading it earlier throws.
     */
    private lateinit var bookChaptersAdapter: ChapterListAdapter
    /**
     * Holds the exact lambda registered with PlaybackQueue so onDestroyView can pass that same
     * instance to removeListener.
     */
    private var chapterSyncListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        _binding = FragmentBookDetailBinding.inflate(inflater, container, false)

        // The observers below use the view lifecycle, so they stop with the view and are not
        // stacked when the view is recreated.
        val lifecycleOwner = this.viewLifecycleOwner

        val recyclerView = (_binding as FragmentBookDetailBinding).recyclerView
        val toolbar = (_binding as FragmentBookDetailBinding).toolbar

        // This must run before isFavorite is observed, because menuFavorite looks the item up in
        // this menu.
        toolbar.inflateMenu(R.menu.menu_book)
        toolbar.setNavigationOnClickListener(ToolbarNavigationListener(toolbar, 0))
        // Returning true marks the favorite click as handled; any other item id returns false so
        // default handling still applies.
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_favorite) {
                // With no book loaded nothing is toggled; the new state comes back as the flag the
                // menu icon observes.
                bookDetailViewModel.bookDetail.value?.let { book ->
                    FavoriteToggle.toggleFavorite(book) { bookDetailViewModel.isFavorite.value = it }
                }
                true
            } else {
                false
            }
        }

        bookChaptersAdapter = ChapterListAdapter().apply {
            // The position argument is ignored here, and an action string other than play, add or
            // view does nothing.
            onChapterAction = { item, _, action ->
                when (action) {
                    "play" -> App.playItem(item, true)
                    "add" -> {
                        // "add" toggles queue membership: a queued chapter is removed, any other
                        // is appended.
                        if (PlaybackQueue.contains(item)) PlaybackQueue.removeItem(item) else PlaybackQueue.addItem(item)
                    }
                    "view" -> AdHelper.showInterstitialAd(requireActivity(), OpenBookDetailPlayerAction(this@BookDetailFragment, item))
                }
            }
            // Plays the first chapter and moves the others to the end of the queue
            onBookSelected = { book ->
                book.bookItems.forEachIndexed { index, bookItem ->
                    if (index == 0) {
                        App.playItem(bookItem, false)
                    } else {
                        // Removing before adding moves an already-queued chapter to the end
                        // instead of leaving it in place; a book with no chapters does nothing.
                        if (PlaybackQueue.contains(bookItem)) PlaybackQueue.removeItem(bookItem)
                        PlaybackQueue.addItem(bookItem)
                    }
                }
            }
        }

        recyclerView.apply {
            // Row contents change often, but they never change the size of the RecyclerView
            // itself.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = bookChaptersAdapter
        }

        // Position 0 always holds the Book header and positions 1..n hold its chapters, which
        // refreshChapters and getItemViewType rely on; each emission rebuilds the list and rebinds
        // every row.
        bookDetailViewModel.bookDetail.observe(lifecycleOwner) { book ->
            bookChaptersAdapter.items.apply {
                clear()
                add(book)
                addAll(book.bookItems)
            }
            bookChaptersAdapter.notifyDataSetChanged()
        }

        // Each emission loads a fresh star drawable and tints it with primary only when favorited;
        // the off star keeps its own color.
        bookDetailViewModel.isFavorite.observe(lifecycleOwner) { hasFav ->
            val context = requireContext()
            menuFavorite.apply {
                isVisible = true
                icon = getDrawable(context, if (hasFav) R.drawable.ic_star_on else R.drawable.ic_star_off)
                if (hasFav) icon?.setTint(getColor(context, R.color.primary))
                setTitle(if (hasFav) R.string.menu_favorite_remove else R.string.menu_favorite_add)
            }
        }

        // The state value is unused: any playback change rebinds the chapter rows so their play
        // icon and progress follow the player.
        playerViewModel.playbackState.observe(lifecycleOwner) { state ->
            refreshChapters()
        }
        playerViewModel.connect()
        // also() both registers the lambda and keeps that same instance for removal.
        chapterSyncListener = { refreshChapters() }.also { PlaybackQueue.addListener(it) }

        return (_binding as FragmentBookDetailBinding).root

    }

    /**
     * Without this, the listener would keep rebinding this view's adapter after the view is gone,
     * and each new view would add another listener.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        chapterSyncListener?.let { PlaybackQueue.removeListener(it) }
    }

    /**
     * Skips the header and rebinds only chapter rows: with 3 chapters itemCount is 4, so positions
     * 1 to 3 are changed; under 2 items there are no chapters.
     */
    private fun refreshChapters() {
        bookChaptersAdapter.apply {
            val itemCount = this.itemCount
            if (itemCount >= 2) { notifyItemRangeChanged(1, itemCount - 1) }
        }
    }

    /**
     * Holds a mixed list typed Any, with the Book header and its BookItem chapters; the view type
     * is the layout resource id itself.
     */
    class ChapterListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items: ArrayList<Any> = ArrayList()
        var onChapterAction: ((BookItem, position: Int, action: String) -> Unit)? = null
        var onBookSelected: ((Book) -> Unit)? = null

        override fun getItemCount() = items.size

        /**
         * Anything that is not a BookItem gets the header layout, and onBindViewHolder then casts
         * it to Book.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is BookItem -> R.layout.item_book_chapter
                else -> R.layout.item_book_info
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // Because viewType is the layout id, it is passed straight to inflate.
                R.layout.item_book_chapter -> { ChapterViewHolder(ItemBookChapterBinding.bind(parent.inflate(viewType, false))) }
                else -> { BookInfoViewHolder(ItemBookInfoBinding.bind(parent.inflate(viewType, false))) }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]

            when (holder) {
                is ChapterViewHolder -> {
                    val chapter = item as BookItem
                    holder.binding.apply {
                        tvTitle.text = chapter.title
                        // A missing hasScript key, or a value whose asBoolean throws, counts as
                        // false and shows "No script"; otherwise isScript picks between sync and
                        // text.
                        tvType.text = if (!(chapter.info["hasScript"]?.runCatching { asBoolean }?.getOrDefault(false) ?: false)) "No script" else if (chapter.isScript) "Sync Script" else "Text Script"

                        // Dynamic Playing State
                        val isCurrent = chapter == PlaybackQueue.getCurrent()
                        // Only the current chapter can show as playing; a null audioService counts
                        // as not playing.
                        val isPlaying = isCurrent && (App.audioService?.isPlaying() ?: false)
                        val isAdded = PlaybackQueue.contains(chapter)

                        // History Logic: -1 marks a completed chapter
                        val history = App.db.historyDao().getByTypeAndId(chapter.type, chapter.id)
                        // The history row is queried on each bind; with no row progress is 0, a
                        // completed row gives the -1 marker, otherwise the saved position.
                        val progress = when {
                            history == null -> 0L
                            history.completed -> -1L
                            else -> history.playbackPosition
                        }
                        val isFinished = progress == -1L

                        btnPlayPause.apply {
                            setText(if(isFinished) context.getString(R.string.label_completed) else formatMinutes(chapter.duration))
                            // Checked tint while playing or finished, primary otherwise
                            val tint = if (isPlaying || isFinished) holder.checkedTint else holder.primaryTint
                            setIconTint(tint)
                            // Both values are cut to Int for the ProgressBar: a duration of 600000
                            // with progress 150000 fills a quarter, and a finished chapter shows 0
                            // with the completed label.
                            val durationMs = chapter.duration.toInt()
                            val progressMs = if (isFinished) 0 else progress.toInt()
                            findViewById<ProgressBar>(R.id.progressBar).run {
                                max = durationMs; this.progress = progressMs
                            }
                            // Chapters that are not current always get state 0; the current one
                            // uses the service's state, or 0 if the service or its state is null.
                            updateState(if (isCurrent) App.audioService?.playbackState?.state ?: 0 else 0)
                        }

                        btnAdd.apply {
                            // Queued chapters get the checked tint on the add button, others the
                            // primary tint.
                            setPlaylistAddState(isAdded)
                            ImageViewCompat.setImageTintList(this, if (isAdded) holder.checkedTint else holder.primaryTint)
                        }
                    }
                }
                is BookInfoViewHolder -> {
                    val book = item as Book
                    holder.binding.apply {
                        val thumb = getStringField(book.info, "thumb")
                        // The thumb is preferred, and an empty thumb falls back to the image
                        // field.
                        ivImage.loadImage(if (thumb.isEmpty()) getStringField(book.info, "image") else thumb)
                        tvTitle.text = getStringField(book.info, "title")
                        tvAuthor.text = getStringField(book.info, "author")

                        val genre = getStringField(book.info, "genre")
                        tvGenre.apply {
                            text = genre
                            // The genre view is hidden when the field is empty so no blank line is
                            // left.
                            visibility = if (genre.isEmpty()) View.GONE else View.VISIBLE
                        }
                        tvDesc.text = getStringField(book.info, "descr")

                        // Same rule as hasScript: a missing key or a failing asBoolean counts as
                        // false and hides the sync label.
                        val hasSyncScript = book.info["scriptSync"]?.runCatching { asBoolean }?.getOrDefault(false) ?: false
                        tvSync.visibility = if (hasSyncScript) View.VISIBLE else View.GONE
                        // The count comes from book.bookItems, not from the adapter's items, which
                        // also hold the header.
                        tvChapters.text = root.context.getString(R.string.label_chapters_with_count, book.bookItems.size)
                    }
                }
            }
        }

        inner class ChapterViewHolder(val binding: ItemBookChapterBinding) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Both tints are resolved once per holder and reused on every bind; !! makes a null
             * result fail here rather than later.
             */
            val primaryTint = getColorStateList(binding.root.context, R.color.primary)!!
            val checkedTint = getColorStateList(binding.root.context, R.color.checked)!!

            init {
                // Codes 0, 1 and 2 tell the row, the play button and the add button apart for the
                // shared listener class.
                binding.root.setOnClickListener(BookItemClickListener(this, this@ChapterListAdapter, 0))
                binding.btnPlayPause.setOnClickListener(BookItemClickListener(this, this@ChapterListAdapter, 1))
                binding.btnAdd.setOnClickListener(BookItemClickListener(this, this@ChapterListAdapter, 2))
            }
        }

        inner class BookInfoViewHolder(val binding: ItemBookInfoBinding) : RecyclerView.ViewHolder(binding.root) {

            init {
                // The header's play-all button is wired with code 4 through SwitchClickListener.
                binding.btnPlayAll.setOnClickListener(SwitchClickListener(4, this, this@ChapterListAdapter))
            }
        }

    }
}
