/*
 * Shows a grid of podcasts in which the favourites adapter comes first and a paged podcast list
 * loaded through the view model's repository follows, and lets the user add a feed by URL from a
 * toolbar dialog. onCreateView inflates the binding, wires the toolbar menu, builds the grid and
 * its concatenated adapters, and subscribes to the view model's favourites and addedPodcastId
 * LiveData. The dialog's submit handler and the addedPodcastId observer share one Ref holder, so a
 * finished lookup can close the dialog and open the detail screen through navigateToDetail.
 * onResume reloads favourites only when the shared PlaybackDefaults.podcastChanged flag is set.
 */
package com.talvavio.lingo.activity.fragment

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingDataAdapter
import androidx.paging.cachedIn
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.viewmodel.PodcastViewModel
import com.talvavio.lingo.databinding.FragmentPodcastBinding
import app.ui.binding.InputFieldBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import app.data.PodcastInfo
import app.data.PodcastSearchProvider
import app.core.PlaybackDefaults
import app.favorite.FavoriteAdapter
import app.favorite.SwitchClickListener
import app.player.ui.ConfirmDialogAction
import app.player.ui.DismissDialogAction
import app.player.ui.UrlValidationAction
import app.player.ui.loadImage
import app.player.ui.setupToolbarMenu
import app.podcast.viewmodel.loadFavoriteList
import app.ui.PodcastFragmentBase
import app.ui.actions.ClickHandler
import app.view2.bindEmptyView
import app.view2.getStringField
import app.view2.inflate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PodcastFragment : PodcastFragmentBase() {

    /**
     * Scoped to this fragment rather than its view, so the LiveData observed in onCreateView and
     * the viewModelScope used for paging outlive a view recreation.
     */
    val viewModel: PodcastViewModel by viewModels()

    /**
     * The lazy delegate sits on the fragment, so one adapter instance is reused if the view is
     * destroyed and created again while the fragment lives.
     */
    private val podcastAdapter: PodcastAdapter by lazy {
        PodcastAdapter().apply {
            // The handler is built around this fragment, so taps on paged podcasts are routed back
            // into it.
            onItemClick = PodcastClickHandler(this@PodcastFragment)
        }
    }

    /**
     * Same lazy reuse as podcastAdapter; its item count also drives the span lookup in
     * onCreateView.
     */
    private val favoriteAdapter: FavoriteAdapter by lazy {
        FavoriteAdapter(compact = false).apply {
            clickListener = PodcastFavoriteHandler(this@PodcastFragment)
        }
    }

    /**
     * Casts the base class's _binding on every access, so it is valid only after onCreateView
     * assigns it; any other binding type there throws ClassCastException.
     */
    private val podcastBinding: FragmentPodcastBinding
        get() = _binding as FragmentPodcastBinding

    /**
     * The id and flag travel in the bundle under the keys "podcastId" and "showFavAddButton"; the
     * addedPodcastId observer passes true for a freshly added feed.
     */
    fun navigateToDetail(id: String, isSearch: Boolean) {
        val args = bundleOf("podcastId" to id, "showFavAddButton" to isSearch)
        findNavController().navigate(
            R.id.action_podcastFragment_to_podcastDetailFragment,
            args,
            null
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Must be assigned before podcastBinding is read, since that getter casts _binding.
        _binding = FragmentPodcastBinding.inflate(inflater, container, false)

        val toolbar: MaterialToolbar = podcastBinding.toolbar
        // This holder is shared by the submit handler and the addedPodcastId observer so the
        // observer can reach the open dialog later. It is null when no dialog is tracked and is
        // cleared after dismissal.
        val dialogRef = Ref.ObjectRef<MaterialDialog>()
        setupToolbarMenu(
            toolbar,
            R.menu.menu_podcast,
            { menuItem ->
                when (menuItem.itemId) {
                    R.id.menu_podcast_add_rss -> {
                        val context = this@PodcastFragment.requireContext()
                        val dialog = MaterialDialog(context).apply {
                            title(R.string.menu_podcast_add_rss)
                            // With auto-dismiss off, no button closes the dialog on its own:
                            // Cancel goes through DismissDialogAction and OK leaves it open while
                            // the URL is checked.
                            noAutoDismiss()
                            customView(R.layout.dialog_input_text)
                            val inputView = getCustomView()
                            val inputLayout =
                                inputView.findViewById<TextInputLayout>(R.id.ed_layout)
                            inputLayout.apply {
                                setHint(R.string.msg_hint_add_rss_addrss)
                                placeholderText =
                                    context.getString(R.string.msg_hint_example_rss_addrss)
                            }
                            val inputText =
                                inputView.findViewById<TextView>(R.id.ed_text)
                            val progressBar =
                                inputView.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                            negativeButton(R.string.btn_cancel, click = DismissDialogAction)
                            neutralButton(
                                R.string.btn_search_podcast,
                                click = ConfirmDialogAction(
                                    SearchDialogHandler(this@PodcastFragment)
                                )
                            )
                            // OK hands the typed text, progress bar and input layout to
                            // UrlValidationAction, whose submit handler receives dialogRef; the
                            // addedPodcastId observer later hides the progress bar and re-enables
                            // this button.
                            positiveButton(
                                R.string.btn_ok,
                                click = UrlValidationAction(
                                    inputText,
                                    progressBar,
                                    UrlDialogSubmitHandler(
                                        this@PodcastFragment,
                                        dialogRef,
                                    ),
                                    inputLayout,
                                    context
                                )
                            )
                        }
                        dialog.show()
                        // Returning true marks the add-RSS item as handled; any other item returns
                        // false so it is left to other handlers.
                        true
                    }

                    else -> false
                }
            }
        )
        // The navigation icon opens the podcast search.
        toolbar.setNavigationOnClickListener(ClickHandler(this, 4))

        podcastBinding.recyclerView.apply {

            // Tells RecyclerView that adapter content changes do not resize the view itself.
            setHasFixedSize(true)
            val displayMetrics: DisplayMetrics = resources.displayMetrics
            // Converts the screen width to dp, e.g. 1080 px at density 2.625 gives 411 dp.
            val widthDp: Int = Math.round(displayMetrics.widthPixels / displayMetrics.density)
            // Each column gets about 200 dp, with a floor of two: 411 dp gives 411/200 = 2, 800 dp
            // gives 4, and 360 dp takes the first branch and gives 2, where dividing would give 1.
            val spanCount: Int =
                if (widthDp < 400) 2
                else widthDp / 200
            val gridLayoutManager: GridLayoutManager = GridLayoutManager(context, spanCount)
            // The header adapter's first item spans the whole row when it has content
            gridLayoutManager.spanSizeLookup = object :
                androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Positions here count across the whole ConcatAdapter, so position 0 is the
                    // first favourite only while favoriteAdapter has items. Otherwise it is the
                    // first podcast, which takes one column.
                    return (position == DEFAULT_INDEX && favoriteAdapter.itemCount > 0).let { if (it) spanCount else 1 }
                }
            }

            // Favourites are placed first, which is why the span lookup above can test position 0
            // against favoriteAdapter alone.
            val concatAdapter: ConcatAdapter = ConcatAdapter(favoriteAdapter, podcastAdapter)
            layoutManager = gridLayoutManager
            adapter = concatAdapter
            // The empty view is tied to the paged podcast list, not to the favourites.
            bindEmptyView(podcastAdapter, podcastBinding.emptyView1)
        }

        viewModel.favorites.observe(viewLifecycleOwner, { favorites ->

            favoriteAdapter.apply {
                // Each emission replaces the whole favourites list shown at the top of the grid.
                setItems(favorites)
            }
        })

        viewModel.addedPodcastId.observe(viewLifecycleOwner, { podcastId: String? ->

            val openDialog = dialogRef.element
            // On every addedPodcastId emission, an open dialog gets its progress bar hidden and OK
            // re-enabled, so it can be used again whether or not the lookup produced an id.
            if (openDialog != null) {
                val dialogView = openDialog.getCustomView()
                dialogView.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                    ?.hide()
                openDialog.setActionButtonEnabled(
                    WhichButton.POSITIVE,
                    true
                )
            }

            // A non-empty id closes the dialog and navigates. The id is then reset to ""
            // so that LiveData re-delivering the last value, such as when the view is recreated,
            // does not navigate again. The reset fires this observer once more, and the empty
            // check skips it.
            if (podcastId.isNullOrEmpty() == false) {
                dialogRef.element?.dismiss()
                dialogRef.element = null
                viewModel.addedPodcastId.value = ""
                navigateToDetail(
                    id = podcastId,
                    isSearch = true,
                )
            }
        })

        viewLifecycleOwner.lifecycleScope
            .launch {
                // Pages of 50 items; cachedIn keeps the loaded pages in viewModelScope, while
                // collection runs in the view's lifecycle scope and stops with the view.
                Pager(PagingConfig(pageSize = 50), pagingSourceFactory = PodcastSearchProvider("", viewModel.repository))
                    .flow
                    .cachedIn(viewModel.viewModelScope)
                    .collectLatest { pagingData ->
                        podcastAdapter.submitData(pagingData)
                    }
            }

        return podcastBinding.root
    }

    override fun onResume() {
        super.onResume()
        // The flag is a shared global; clearing it before reloading means later resumes skip the
        // reload until it is set again.
        if (PlaybackDefaults.podcastChanged) {

            PlaybackDefaults.podcastChanged = false
            viewModel.loadFavoriteList()
        }
    }

    class PodcastAdapter :
        PagingDataAdapter<PodcastInfo, RecyclerView.ViewHolder>(PodcastAdapter.diffCallback) {

        var onItemClick: ((PodcastInfo, Int) -> Unit)? = null

        companion object {
            /**
             * Items count as the same podcast when their ids match, and are rebound only when
             * equals reports a change.
             */
            val diffCallback = object : DiffUtil.ItemCallback<PodcastInfo>() {
                override fun areItemsTheSame(
                    oldItem: PodcastInfo,
                    newItem: PodcastInfo
                ): Boolean =
                    oldItem.id == newItem.id

                override fun areContentsTheSame(
                    oldItem: PodcastInfo,
                    newItem: PodcastInfo
                ): Boolean =
                    oldItem == newItem
            }
        }

        /**
         * The image comes from the item's "thumb" field, falling back to "image" when thumb is
         * empty; the text comes from "title".
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PodcastViewHolder).binding.let { binding ->

                getItem(position)!!.let { item ->
                    (binding.titleInput as ImageView).loadImage(
                        getStringField(item.info, "thumb").ifEmpty { getStringField(item.info, "image") }
                    )
                    binding.counterText.setText(getStringField(item.info, "title"))
                }
            }
        }

        /**
         * Looks up each required child in the order ivImage, ivImageWrap, tvTitle, with missingId
         * tracking the next one checked, so the exception names the first absent view; e.g. with
         * ivImage present but no card, the message names ivImageWrap.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val view = parent.inflate(R.layout.item_podcast, false)
            var missingId = R.id.ivImage
            val image = ViewBindings.findChildViewById<ImageView>(view, R.id.ivImage)
            if (image != null) {
                missingId = R.id.ivImageWrap
                val imageWrap = ViewBindings.findChildViewById<CardView>(view, R.id.ivImageWrap)
                if (imageWrap != null) {
                    missingId = R.id.tvTitle
                    val title = ViewBindings.findChildViewById<TextView>(view, R.id.tvTitle)
                    if (title != null) {
                        val binding = InputFieldBinding(
                            view as ConstraintLayout,
                            image,
                            imageWrap,
                            title,
                            3
                        )
                        return PodcastViewHolder(binding)
                    }
                }
            }
            // Reached only when one of the three lookups returns null.
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }

        /**
         * Inner so the listener can be given the enclosing adapter along with this holder; it is
         * attached once per holder at creation, not on each bind.
         */
        inner class PodcastViewHolder(
            val binding: InputFieldBinding,
        ) : RecyclerView.ViewHolder(binding.constraintRoot) {
            init {
                binding.constraintRoot.setOnClickListener(SwitchClickListener(7, this, this@PodcastAdapter))
            }
        }
    }

    companion object {
        /**
         * Adapter position compared in the span lookup, the first row of the concatenated list.
         */
        private const val DEFAULT_INDEX = 0
    }
}
