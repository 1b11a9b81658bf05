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

    val viewModel: PodcastViewModel by viewModels()

    /**
     * Lazy adapters are built once per fragment instance and are reused when the view is
     * recreated.
     */
    private val podcastAdapter: PodcastAdapter by lazy {
        PodcastAdapter().apply {
            onItemClick = PodcastClickHandler(this@PodcastFragment)
        }
    }

    private val searchAdapter: FavoriteAdapter by lazy {
        FavoriteAdapter(compact = false).apply {
            clickListener = FavoriteItemClickHandler(this@PodcastFragment)
        }
    }

    private val podcastBinding: FragmentPodcastBinding
        get() = _binding as FragmentPodcastBinding

    /**
     * These keys must match the destination's argument names. Search results pass true so the
     * detail screen shows the add-to-favorites button.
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

        _binding = FragmentPodcastBinding.inflate(inflater, container, false)

        val _inner_var_toolbar: MaterialToolbar = podcastBinding.toolbar;
        // This holder is shared by the submit handler and the addedPodcastId observer so the
        // observer can reach the open dialog later. It is null when no dialog is tracked and is cleared after
        // dismissal.
        val _inner_var_any_AlertDialog = Ref.ObjectRef<MaterialDialog>()
        setupToolbarMenu(
            _inner_var_toolbar,
            R.menu.menu_podcast,
            { _menu_item ->
                when (_menu_item.itemId) {
                    R.id.menu_podcast_add_rss -> {
                        val _context = this@PodcastFragment.requireContext()
                        val _dialog = MaterialDialog(_context).apply {
                            title(R.string.menu_podcast_add_rss)
                            // Buttons no longer close the dialog on click, so OK can keep it open
                            // while the URL is checked. Each action has to dismiss it itself.
                            noAutoDismiss()
                            customView(R.layout.dialog_input_text)
                            val _inner_var_dialog_customView = getCustomView();
                            val _inner_var_dialog_customView_tl =
                                _inner_var_dialog_customView.findViewById<TextInputLayout>(R.id.ed_layout)
                            _inner_var_dialog_customView_tl.apply {
                                setHint(R.string.msg_hint_add_rss_addrss)
                                placeholderText =
                                    _context.getString(R.string.msg_hint_example_rss_addrss)
                            }
                            val _inner_var_dialog_customView_ed =
                                _inner_var_dialog_customView.findViewById<TextView>(R.id.ed_text)
                            val _inner_var_dialog_customView_pb =
                                _inner_var_dialog_customView.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                            negativeButton(R.string.btn_cancel, click = DismissDialogAction)
                            neutralButton(
                                R.string.btn_search_podcast,
                                click = ConfirmDialogAction(
                                    SearchDialogHandler(this@PodcastFragment)
                                )
                            )
                            positiveButton(
                                R.string.btn_ok,
                                click = UrlValidationAction(
                                    _inner_var_dialog_customView_ed,
                                    _inner_var_dialog_customView_pb,
                                    UrlDialogSubmitHandler(
                                        this@PodcastFragment,
                                        _inner_var_any_AlertDialog,
                                    ),
                                    _inner_var_dialog_customView_tl,
                                    _context
                                )
                            )
                        };
                        _dialog.show()
                        true
                    }

                    else -> false
                }
            }
        )
        // The navigation icon opens the podcast search.
        _inner_var_toolbar.setNavigationOnClickListener(ClickHandler(this, 4));

        podcastBinding.recyclerView.apply {

            setHasFixedSize(true);
            val _display_metrics: DisplayMetrics = resources.displayMetrics;
            // Width is converted to dp and rounded, e.g. 1080 px at density 2.75 gives 393 dp and
            // 2 columns, and 1600 px at density 2.0 gives 800 dp and 4 columns. Below 400 dp the
            // count is fixed at 2, so there are never fewer than 2 columns.
            val _dp_width: Int = Math.round(_display_metrics.widthPixels / _display_metrics.density);
            val _column_count: Int =
                if (_dp_width < 400) 2
                else _dp_width / 200;
            val _inner_var_layoutManager: GridLayoutManager = GridLayoutManager(context, _column_count);
            // The header adapter's first item spans the whole row when it has content
            _inner_var_layoutManager.spanSizeLookup = object :
                androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Positions here count across the whole ConcatAdapter, so position 0 is the
                    // first search item only while searchAdapter has items. Otherwise it is the
                    // first podcast, which takes one column.
                    return (position == DEFAULT_INDEX && searchAdapter.itemCount > 0).let { if (it) _column_count else 1 }
                }
            };

            val _inner_var_concatAdapter: ConcatAdapter = ConcatAdapter(searchAdapter, podcastAdapter);
            layoutManager = _inner_var_layoutManager;
            adapter = _inner_var_concatAdapter;
            // The empty view is tied to the paged podcast list, not to the search items.
            bindEmptyView(podcastAdapter, podcastBinding.emptyView1);
        }

        viewModel.favorites.observe(viewLifecycleOwner, { _podcasts_list_value ->

            searchAdapter.apply {
                setItems(_podcasts_list_value);
            }
        });

        viewModel.addedPodcastId.observe(viewLifecycleOwner, { _keyword_value: String? ->

            val _inner_var_alertDialog = _inner_var_any_AlertDialog.element
            // On every addedPodcastId emission, an open dialog gets its progress bar hidden and OK
            // re-enabled, so it can be used again whether or not the lookup produced an id.
            if (_inner_var_alertDialog != null) {
                val _inner_var_alertDialog_customView = _inner_var_alertDialog.getCustomView()
                _inner_var_alertDialog_customView.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                    ?.hide()
                _inner_var_alertDialog.setActionButtonEnabled(
                    WhichButton.POSITIVE,
                    true
                )
            }

            // A non-empty id closes the dialog and navigates. The id is then reset to ""
            // so that LiveData re-delivering the last value, such as when the view is recreated,
            // does not navigate again. The reset fires this observer once more, and the empty
            // check skips it.
            if (_keyword_value.isNullOrEmpty() == false) {
                _inner_var_any_AlertDialog.element?.dismiss()
                _inner_var_any_AlertDialog.element = null;
                viewModel.addedPodcastId.value = "";
                navigateToDetail(
                    id = _keyword_value,
                    isSearch = true,
                );
            };
        });

        viewLifecycleOwner.lifecycleScope
            .launch {
                // Caching in the ViewModel scope keeps loaded pages across view recreation.
                // collectLatest drops an unfinished submit when newer data arrives, and collection
                // stops with the view's lifecycle.
                Pager(PagingConfig(pageSize = 50), pagingSourceFactory = PodcastSearchProvider("", viewModel.repository))
                    .flow
                    .cachedIn(viewModel.viewModelScope)
                    .collectLatest { _paging_data ->
                        podcastAdapter.submitData(_paging_data);
                    }
            }

        return podcastBinding.root
    }

    override fun onResume() {
        super.onResume();
        val _has_recycle_request = PlaybackDefaults.podcastChanged;
        if (_has_recycle_request) {

            // The flag is cleared before reloading so that one request causes exactly one reload.
            PlaybackDefaults.podcastChanged = false;
            viewModel.loadFavoriteList()
        }
    }

    class PodcastAdapter :
        PagingDataAdapter<PodcastInfo, RecyclerView.ViewHolder>(PodcastAdapter.diffCallback) {

        var onItemClick: ((PodcastInfo, Int) -> Unit)? = null

        companion object {
            val diffCallback = object : DiffUtil.ItemCallback<PodcastInfo>() {
                override fun areItemsTheSame(
                    oldItem: PodcastInfo,
                    newItem: PodcastInfo
                ): Boolean =
                    oldItem.id == newItem.id

                // Contents are compared with equals, so any changed field rebinds the row.
                // Identity depends only on id.
                override fun areContentsTheSame(
                    oldItem: PodcastInfo,
                    newItem: PodcastInfo
                ): Boolean =
                    oldItem == newItem
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PodcastViewHolder).binding.let { _binding ->

                getItem(position)!!.let { _item ->
                    (_binding.titleInput as ImageView).loadImage(
                        getStringField(_item.info, "thumb").ifEmpty { getStringField(_item.info, "image") }
                    )
                    _binding.counterText.setText(getStringField(_item.info, "title"))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val _inflate_layout_podcast = parent.inflate(R.layout.item_podcast, false);
            // This tracks the view currently being looked up, so the exception names the first one
            // that is missing.
            var _missing_id = R.id.ivImage
            val _image = ViewBindings.findChildViewById<ImageView>(_inflate_layout_podcast, R.id.ivImage)
            if (_image != null) {
                _missing_id = R.id.ivImageWrap
                val _image_wrap = ViewBindings.findChildViewById<CardView>(_inflate_layout_podcast, R.id.ivImageWrap)
                if (_image_wrap != null) {
                    _missing_id = R.id.tvTitle
                    val _title = ViewBindings.findChildViewById<TextView>(_inflate_layout_podcast, R.id.tvTitle)
                    if (_title != null) {
                        val _binding = InputFieldBinding(
                            _inflate_layout_podcast as ConstraintLayout,
                            _image,
                            _image_wrap,
                            _title,
                            3
                        );
                        return PodcastViewHolder(_binding);
                    }
                }
            }
            throw NullPointerException(
                "Missing required view with ID: " + _inflate_layout_podcast.resources.getResourceName(_missing_id)
            )
        }

        inner class PodcastViewHolder(
            val binding: InputFieldBinding,
        ) : RecyclerView.ViewHolder(binding.constraintRoot) {
            init {
                binding.constraintRoot.setOnClickListener(SwitchClickListener(7, this, this@PodcastAdapter))
            }
        }
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
