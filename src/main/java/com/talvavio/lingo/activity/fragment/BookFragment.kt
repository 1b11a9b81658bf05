/*
 * Shows a grid of books, with favorites placed ahead of a paged book list, and a toolbar search
 * that writes into the view model's bookState. onCreateView wires the search helper, builds the
 * grid and observes both bookState and favorites. When the search params change, the running load
 * is cancelled and loadBookList starts again. onResume reloads favorites only while
 * PlaybackDefaults.bookChanged is set, and clears that flag first. BookAdapter binds each Book's
 * info fields into a thumbnail card and hands clicks to a SwitchClickListener.
 */
package com.talvavio.lingo.activity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BookFragmentBase
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.viewmodel.BookViewModel
import com.talvavio.lingo.databinding.FragmentBookBinding
import app.ui.binding.ThumbnailItemBinding
import com.talvavio.lingo.ui.ToolbarSearchHelper
import app.core.PlaybackDefaults
import app.data.Book
import app.data.SearchQuery
import app.podcast.viewmodel.BookFavoriteLoader
import app.favorite.FavoriteAdapter
import app.favorite.SwitchClickListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import listeners.HelperCloseListener
import app.view2.bindEmptyView
import app.view2.getStringField
import app.view2.inflate
import app.player.ui.ToolbarSearchListener
import app.player.ui.loadImage
import app.player.ui.setupToolbarMenu

class BookFragment : BookFragmentBase() {

    val viewModel: BookViewModel by viewModels()
    /**
     * Built lazily on first use, with a click handler that gets this fragment.
     */
    val bookAdapter by lazy { BookAdapter().apply { onItemClick = BookClickHandler(this@BookFragment) } }
    private val favoriteAdapter by lazy { FavoriteAdapter(compact = false).apply { clickListener = BookFavoriteHandler(this@BookFragment) } }

    /**
     * Casts the base class's viewBinding, so it is valid only after onCreateView has assigned it.
     */
    private val binding get() = viewBinding as FragmentBookBinding
    /**
     * Holds the state whose params started the last load; null makes the next observed state load.
     */
    private var lastResult: SearchQuery? = null
    /**
     * Kept so that a newer search can cancel the running load before it starts another.
     */
    private var pendingJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentBookBinding.bind(inflater.inflate(R.layout.fragment_book, container, false))

        val toolbarSearchHelper = ToolbarSearchHelper(viewLifecycleOwner.lifecycle, this).apply {
            // A chosen result goes into bookState, so the observer below handles it like any other
            // state change.
            onSelect = { result ->
                viewModel.bookState.value = result
            }
        }

        val toolbar = binding.toolbar
        setupToolbarMenu(toolbar, R.menu.menu_main, null)
        toolbarSearchHelper.toolbar = toolbar
        toolbarSearchHelper.searchView = toolbar.findViewById(R.id.searchView)
        toolbarSearchHelper.titleView = toolbar.findViewById(R.id.titleText)
        toolbarSearchHelper.navigationIcon = toolbar.navigationIcon
        val searchView = toolbarSearchHelper.searchView
        searchView.setOnQueryTextListener(ToolbarSearchListener(toolbarSearchHelper, searchView))
        searchView.setOnCloseListener(HelperCloseListener(toolbarSearchHelper))
        toolbar.setNavigationOnClickListener(SwitchClickListener(5, toolbarSearchHelper, this))

        binding.recyclerView.apply {
            setHasFixedSize(true)
            // One column per 200dp of screen width, at least two
            val displayMetrics = resources.displayMetrics
            val widthDp = Math.round(displayMetrics.widthPixels / displayMetrics.density)
            // For example, 360dp gives 2 columns, 500dp also gives 2, 800dp gives 800/200 = 4 and
            // 1000dp gives 5.
            val spanCount = if (widthDp < 400) 2 else widthDp / 200
            layoutManager = GridLayoutManager(context, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Only position 0 spans every column, and only while favorites has items;
                    // otherwise position 0 is a book and fills one cell.
                    override fun getSpanSize(position: Int): Int = if (position == 0 && favoriteAdapter.itemCount > 0) spanCount
                    else 1
                }
            }
            // Favorites come first, so their positions come before every book in the combined
            // list.
            adapter = ConcatAdapter(favoriteAdapter, bookAdapter)
            // The empty view is bound to bookAdapter alone, not to the combined adapter.
            bindEmptyView(bookAdapter, binding.emptyView1)
        }

        // The last view's load ended with that view, so this view loads its list again.
        lastResult = null
        viewModel.bookState.observe(viewLifecycleOwner) { result ->
            if (result.params.isNotEmpty()) {
                // A state with params puts its keyword back into the search box; passing false to
                // setQuery does not submit it.
                toolbarSearchHelper.reset()
                toolbarSearchHelper.searchView.setQuery(result.keyword(), false)
            }
            // A state with the same params as the last one does not reload; the first state after
            // the view is created always does, because lastResult was just cleared.
            if (lastResult == null || result.params != lastResult?.params) {
                lastResult = result
                pendingJob?.cancel()
                // Runs in the view's lifecycle scope, so the load ends when the view is destroyed.
                pendingJob = viewLifecycleOwner.lifecycleScope.launch { loadBookList(this@BookFragment, result) }
            }
        }
        viewModel.favorites.observe(viewLifecycleOwner) { favorites ->
            favoriteAdapter.setItems(favorites)
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        if (PlaybackDefaults.bookChanged) {
            // The flag is cleared before loading, so one change leads to a single reload.
            PlaybackDefaults.bookChanged = false
            BookFavoriteLoader(viewModel).load()
        }
    }

    // UI 어댑터 구현
    class BookAdapter : PagingDataAdapter<Book, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
        /**
         * Set by the fragment; each BookViewHolder's click listener is given this adapter.
         */
        var onItemClick: ((Book, Int) -> Unit)? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ThumbnailItemBinding.bind(parent.inflate(R.layout.item_book, false))
            return BookViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)!!
            (holder as BookViewHolder).binding.run {
                // Uses the "image" field when "thumb" is empty.
                ivImage.loadImage(getStringField(item.info, "thumb").ifEmpty { getStringField(item.info, "image") })
                tvTitle.text = getStringField(item.info, "title")
                // A missing scriptSync hides the badge, and any exception while reading it also
                // counts as false.
                tvSync.isVisible = try {
                    item.info["scriptSync"]?.asBoolean ?: false
                } catch (e: Exception) {
                    false
                }
            }
        }

        inner class BookViewHolder(val binding: ThumbnailItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            init {
                binding.root.setOnClickListener(SwitchClickListener(6, this, this@BookAdapter))
            }
        }

        companion object {
            val DIFF_CALLBACK: DiffUtil.ItemCallback<Book> = object : DiffUtil.ItemCallback<Book>() {
                override fun areItemsTheSame(oldItem: Book, newItem: Book): Boolean {
                    // Rows are matched by id, and contents are compared with equals, so a row with
                    // a changed field is bound again.
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(oldItem: Book, newItem: Book): Boolean {
                    return oldItem == newItem
                }
            }
        }
    }
}
