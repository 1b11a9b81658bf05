/*
 * Shows a paged article list under a favourites row, with ad placeholder rows mixed in, and keeps
 * the visible rows in step with playback, the play queue and loaded native ads. Query changes from
 * the search chips or the search dialog go into the view model's uiState. The uiState observer
 * reloads the list when the query's params change, and the paging flow feeds ArticleAdapter. Load
 * errors show a retry banner above the list. Playback connection changes, queue changes and
 * finished ad loads each rebind only the visible rows, using their own payload. Native ads live in
 * the shared AdHelper state, which onResume refills at most every ten minutes and the ad rows read
 * when they bind.
 */
package com.talvavio.lingo.activity.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AdHelper
import app.core.App
import app.core.BannerAdListener
import app.core.PlaybackDefaults
import com.sergivonavi.materialbanner.Banner as BannerView
import app.ui.ArticleFragmentBase
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.dialog.SearchDialogHelper
import com.talvavio.lingo.activity.viewmodel.ArticleViewModel
import app.data.Article
import app.data.ListEntry
import app.data.SearchQuery
import app.favorite.FavoriteAdapter
import app.favorite.SwitchClickListener
import app.podcast.viewmodel.ArticleFavoriteLoader
import app.ui.ArticleItemClickListener
import com.talvavio.lingo.databinding.FragmentArticleBinding
import com.talvavio.lingo.databinding.ItemAdType1Binding
import com.talvavio.lingo.databinding.ItemArticleBinding
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import app.util.Logger
import core.PendingTask
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import app.playback.PlaybackQueue
import app.view2.bindEmptyView
import app.view2.createDivider
import app.view2.formatMinutes
import app.view2.getStringField
import app.view2.inflate
import app.podcast.viewmodel.MediaPlaybackViewModel
import widget.BannerBuilder
import java.text.SimpleDateFormat
import app.player.ui.SearchChipsController
import app.player.ui.loadImage
import app.player.ui.setPlaylistAddState
import app.player.ui.setupToolbarMenu
import java.util.Locale
import java.util.TimeZone

class ArticleFragment : ArticleFragmentBase() {

    /**
     * Reads the _binding that onCreateView assigns, cast to this layout's binding type, so it can
     * only be used after that assignment.
     */
    private val binding get() = _binding as FragmentArticleBinding
    /**
     * Scoped to the activity, so other fragments in the same activity share this connection state.
     */
    private val playbackViewModel: MediaPlaybackViewModel by activityViewModels()
    val articleViewModel: ArticleViewModel by viewModels()
    /**
     * Lazy, so requireContext runs on first use, which is in onCreateView, after the fragment is
     * attached; row clicks go to ArticleActionHandler.
     */
    private val articleAdapter: ArticleAdapter by lazy { ArticleAdapter(requireContext()).apply { itemClickListener = ArticleActionHandler(this@ArticleFragment) } }
    private val favoriteAdapter: FavoriteAdapter by lazy { FavoriteAdapter(true).apply { clickListener = ArticleFavoriteHandler(this@ArticleFragment) } }
    /**
     * Time of the last reload or view creation; onStart compares it with the clock to force an
     * hourly reload.
     */
    private var lastVisitTime = 0L
    /**
     * The last query applied to the list; it starts with empty params, so an initial uiState whose
     * params equal an empty map causes no reload.
     */
    private var filterState: SearchQuery? = SearchQuery(LinkedHashMap())
    /**
     * Holds the exact lambda given to PlaybackQueue so onDestroyView can remove that same
     * instance.
     */
    private var refreshCallback: (() -> Unit)? = null

    // Rebinds the visible rows with the given payload (1: playback state, 2: playlist, 3: ads)
    private fun refreshVisibleItems(payload: Int) {
        // Skips the rebind when the fragment is hidden or not added, because there is no visible
        // row to update.
        if (isVisible) {
            val manager = binding.recyclerView.layoutManager as LinearLayoutManager
            val first = manager.findFirstVisibleItemPosition()
            val last = manager.findLastVisibleItemPosition()
            // Either position is -1 when no row is laid out, for example while the list is still
            // empty.
            if (first != -1 && last != -1) {
                // A payload rebinds only the matching part of a row; first 3 and last 7 notify 5
                // rows.
                // Positions count the favourites row first, so they are shifted into the
                // article adapter's own range.
                val offset = favoriteAdapter.itemCount
                // Example: one favourites row, first 0 and last 4 give start 0 and a count of 4 -
                // 1 - 0 + 1 = 4 article rows; when only the favourites row shows, last - offset is
                // -1 and nothing is notified.
                val start = maxOf(first - offset, 0)
                if (last - offset >= start) {
                    articleAdapter.notifyItemRangeChanged(start, last - offset - start + 1, payload)
                }
            }
        }
    }

    /**
     * Restarts the hourly timer, flags the view model and makes the paging adapter reload from its
     * source; when that refresh reaches NotLoading, the collector in onCreateView stops the
     * spinner and scrolls to the top.
     */
    fun reload() {
        lastVisitTime = System.currentTimeMillis()
        articleViewModel.shouldReload = true
        articleAdapter.refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // _binding must be set before anything below reads binding.
        val binding = FragmentArticleBinding.inflate(inflater, container, false).also { _binding = it }

        lastVisitTime = System.currentTimeMillis()

        val searchController = SearchChipsController(
            binding.searchInfo,
            binding.searchChips,
            binding.btnSearchRemove
        )

        // The !! requires uiState to hold a value before the view is created; the chips start out
        // showing that query.
        searchController.showSearchQuery(articleViewModel.uiState.value!!)
        // Removing a chip writes the new query back to uiState, and the uiState observer below
        // turns that into a reload.
        searchController.onQueryChanged = { state -> articleViewModel.uiState.value = state }

        val searchDialogHelper = SearchDialogHelper(viewLifecycleOwner.lifecycle, this)
        // A query picked in the search dialog takes the same path through uiState as a chip
        // change.
        searchDialogHelper.searchListener = {
            articleViewModel.uiState.value = it
        }

        val toolbar = binding.toolbar
        setupToolbarMenu(toolbar, R.menu.menu_main, null)
        toolbar.setNavigationOnClickListener(SwitchClickListener(3, searchDialogHelper, this))

        // A pull-to-refresh runs the same reload as a query change or the hourly check.
        binding.swipeRefreshLayout.setOnRefreshListener { reload() }

        val recyclerView = binding.recyclerView
        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(createDivider(context, 16))
            // Favourites come first, so every article position in the RecyclerView is shifted by
            // the favourites' item count, which refreshVisibleItems takes away again.
            adapter = ConcatAdapter(favoriteAdapter, articleAdapter)
            // The empty view follows the article adapter only, so favourites alone do not hide it.
            bindEmptyView(articleAdapter, binding.emptyView1)
        }

        // Payload 1 makes visible article rows redraw only their play button and progress when the
        // service connection changes.
        playbackViewModel.isConnected.observe(viewLifecycleOwner) { refreshVisibleItems(1) }
        playbackViewModel.connect()

        // Payload 2 makes visible article rows redraw only their add-to-queue button whenever the
        // play queue reports a change.
        val callback = { refreshVisibleItems(2) }
        refreshCallback = callback
        PlaybackQueue.addListener(callback)

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the submission of the previous PagingData when a new one
            // arrives.
            articleViewModel.listFlow.collectLatest { articleAdapter.submitData(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // A refresh error is checked first and an append error second; every emission that
            // still carries an error shows the banner again, and the banner code removes the
            // previous one first.
            articleAdapter.loadStateFlow.collectLatest { loadStates ->
                val error = loadStates.refresh as? LoadState.Error ?: loadStates.append as? LoadState.Error
                if (error != null) {
                    showLoadingErrorBanner()
                }
            }
        }

        // Runs only while the view is started; distinctUntilChangedBy reacts once per change of
        // the refresh state, and the filter keeps only the moments when a refresh has finished,
        // including the first load.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            articleAdapter.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is LoadState.NotLoading }
                .collect {
                    binding.swipeRefreshLayout.isRefreshing = false
                    binding.recyclerView.scrollToPosition(0)
                }
        }

        // Only a change in params counts, so a uiState that carries the same params as filterState
        // is ignored; filterState is updated before reload so the next comparison uses the new
        // query.
        articleViewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            if (uiState.params != filterState?.params) {
                filterState = uiState
                reload()
                searchController.showSearchQuery(uiState)
            }
        }

        articleViewModel.favorites.observe(viewLifecycleOwner) {
            favoriteAdapter.setItems(it)
        }

        return binding.root
    }

    /**
     * BannerBuilder only holds the message, button text and action here; the banner view itself is
     * built and animated directly below.
     */
    private fun showLoadingErrorBanner() {
        val context = requireContext()
        val parent = binding.recyclerViewWrap
        val builder = BannerBuilder(context, parent)
        builder.messageRes = R.string.msg_error_loading
        builder.buttonTextRes = R.string.btn_retry
        builder.buttonAction = { articleAdapter.retry() }

        // The previous banner is found by its "banner" tag and removed, so repeated load errors
        // never stack banners.
        parent.findViewWithTag<View>("banner")?.let { parent.removeView(it) }

        // Assigned after construction, so the button listener, which runs later, can dismiss the
        // banner it belongs to.
        var shownBanner: BannerView? = null
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val message = builder.messageRes?.let { context.getString(it) }
        val buttonText = builder.buttonTextRes?.let { context.getString(it) }

        val bannerView = BannerView(context)
        bannerView.id = R.id.mb_banner
        bannerView.setIcon(null)
        bannerView.setMessage(message)
        bannerView.iconView.visibility = View.GONE
        // The retry button first dismisses the banner and then calls articleAdapter.retry, which
        // reruns the failed paging load.
        if (buttonText != null) {
            bannerView.rightButton.visibility = View.VISIBLE
            bannerView.rightButton.text = buttonText
            bannerView.setRightButtonListener {
                shownBanner?.dismiss()
                builder.buttonAction?.invoke()
            }
        } else {
            bannerView.rightButton.visibility = View.GONE
        }
        bannerView.setOnDismissListener(null)
        bannerView.setOnShowListener(null)
        bannerView.layoutParams = params
        bannerView.visibility = View.GONE
        // Inserted at index 0 so it sits above the list inside recyclerViewWrap.
        parent.addView(bannerView, 0)
        shownBanner = bannerView
        bannerView.tag = "banner"

        // Slide the banner in from above while growing its bottom margin back to the original value
        bannerView.measure(
            View.MeasureSpec.makeMeasureSpec((bannerView.parent as ViewGroup).width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The measure call above uses the parent's exact width and an unbounded height to get the
        // banner's natural height before layout. Example: a 48 px banner starts 48 px above its
        // place, and its bottom margin starts at -48, so the content below is pulled up and slides
        // down as the banner enters.
        val offset = -bannerView.measuredHeight
        val layoutParams = bannerView.layoutParams as ViewGroup.MarginLayoutParams
        bannerView.originalBottomMargin = layoutParams.bottomMargin
        val translation = ObjectAnimator.ofFloat(bannerView, View.TRANSLATION_Y, offset.toFloat(), 0.0f)
        layoutParams.bottomMargin = offset
        // Each frame writes the margin and reassigns layoutParams, so the layout is requested
        // again and the content below moves with the banner.
        val margin = ValueAnimator.ofInt(offset, bannerView.originalBottomMargin)
        margin.addUpdateListener {
            layoutParams.bottomMargin = it.animatedValue as Int
            bannerView.layoutParams = layoutParams
        }
        // Translation and margin run together for 180 ms with the same easing, so the banner and
        // the list below move in step.
        val set = AnimatorSet()
        set.playTogether(translation, margin)
        set.interpolator = AccelerateDecelerateInterpolator()
        set.startDelay = 0L
        set.duration = 180L
        set.addListener(bannerView.showAnimatorListener)
        set.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the play queue from calling refreshVisibleItems once this fragment's view is gone.
        refreshCallback?.let { PlaybackQueue.removeListener(it) }
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        val refreshAds = { refreshVisibleItems(3) }

        // Another ad load is running, possibly one started from another screen; this waits on a
        // PendingTask whose condition is the flag clearing, then rebinds the ad rows here.
        if (AdHelper.bannerLoading) {
            // Wait for the running load to finish, then rebind the ad rows
            val task = PendingTask { !AdHelper.bannerLoading }
            task.onComplete = { refreshAds() }
            task.start()
        } else if (!AdHelper.isPremiumUser() && System.currentTimeMillis() - AdHelper.lastLoadTime >= 10 * 60 * 1000L) {
            // The flag is set before the load starts, so a resume elsewhere meanwhile waits
            // instead of starting a second load.
            AdHelper.bannerLoading = true
            if (AdHelper.nativeAds.isNotEmpty()) {
                // Old ads are destroyed before the list is emptied; a failing destroy is only
                // logged, so the clear still runs.
                try {
                    for (ad in AdHelper.nativeAds) {
                        ad.destroy()
                    }
                } catch (ex: Exception) {
                    Logger.error("error", ex)
                }
                // Until the new ads are published, nativeAds is empty, so any ad row that binds
                // meanwhile hides itself.
                AdHelper.nativeAds.clear()
            }
            // New ads gather in a local list and are published to AdHelper in one assignment once
            // the loader is done.
            val nativeAds = ArrayList<NativeAd>()
            // lateinit because the callback passed to the builder reads the loader that the
            // builder is still producing.
            lateinit var adLoader: AdLoader
            adLoader = AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd { ad ->
                    nativeAds.add(ad)
                    // The ads are published once the loader has stopped, then the ad rows rebind.
                    if (!adLoader.isLoading) {
                        AdHelper.bannerLoading = false
                        AdHelper.lastLoadTime = System.currentTimeMillis()
                        AdHelper.nativeAds = nativeAds
                        refreshAds()
                    }
                }
                .withAdListener(BannerAdListener())
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
            AdHelper.adLoader = adLoader
            // Asks for up to 5 native ads in one request; each arriving ad runs the forNativeAd
            // callback above.
            adLoader.loadAds(AdRequest.Builder().build(), 5)
        }

        // The interstitial load is requested on every resume, whatever the native ad state is.
        AdHelper.loadInterstitialAd(requireContext())

        // The flag is consumed once, so the favourites are reloaded only on the first resume after
        // a change.
        if (PlaybackDefaults.articleChanged) {
            PlaybackDefaults.articleChanged = false
            ArticleFavoriteLoader(articleViewModel).load()
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads when more than 1000 * 60 * 60 = 3600000 ms have passed since the last reload;
        // for example, a return after 61 minutes reloads, and one after 59 minutes does not.
        if (System.currentTimeMillis() - lastVisitTime > 1000 * 60 * 60) {
            reload()
        }
    }

    /**
     * Pages ListEntry items into two row kinds, article rows and ad placeholder rows; the layout
     * resource id serves as the view type.
     */
    class ArticleAdapter(val context: Context) : PagingDataAdapter<ListEntry, RecyclerView.ViewHolder>(DIFF) {
        companion object {
            val DIFF = object : DiffUtil.ItemCallback<ListEntry>() {
                override fun areItemsTheSame(oldItem: ListEntry, newItem: ListEntry): Boolean {
                    // && binds tighter than ||, so two article entries are the same item when
                    // their ids match, and any two placeholders always count as the same item.
                    return oldItem is ListEntry.ArticleEntry && newItem is ListEntry.ArticleEntry
                        && oldItem.article.id == newItem.article.id
                        || oldItem is ListEntry.Placeholder && newItem is ListEntry.Placeholder
                }

                override fun areContentsTheSame(oldItem: ListEntry, newItem: ListEntry): Boolean {
                    // Relies on ListEntry's equals to decide whether a row needs rebinding after a
                    // diff.
                    return oldItem == newItem
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            // getItem may return null, and a null entry is neither kind, so it reaches the
            // exception below.
            val item = getItem(position)
            return when {
                item is ListEntry.ArticleEntry -> R.layout.item_article
                item is ListEntry.Placeholder -> R.layout.item_ad_type1
                else -> throw IllegalStateException("Unknown view")
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                R.layout.item_article -> {
                    ArticleViewHolder(ItemArticleBinding.bind(parent.inflate(R.layout.item_article, false)))
                }
                else -> {
                    // Every view type other than the article layout is inflated as an ad row.
                    AdViewHolder(ItemAdType1Binding.bind(parent.inflate(viewType, false)))
                }
            }
        }

        /**
         * Full bind without payloads: an empty list makes the holders redraw every part of the
         * row.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val model = getItem(position)
            when (holder) {
                is ArticleViewHolder -> holder.bindArticle(model as ListEntry.ArticleEntry, emptyList())
                is AdViewHolder -> holder.bindAd(model as ListEntry.Placeholder, emptyList())
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            // With no payloads the call goes to super, which forwards to the two-argument
            // onBindViewHolder for a full bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                val model = getItem(position)
                when (holder) {
                    is ArticleViewHolder -> holder.bindArticle(model as ListEntry.ArticleEntry, payloads)
                    is AdViewHolder -> holder.bindAd(model as ListEntry.Placeholder, payloads)
                }
            }
        }

        /**
         * Receives the clicked article, its position and an action string; set by the fragment to
         * an ArticleActionHandler.
         */
        var itemClickListener: ((item: Article, index: Int, action: String) -> Unit)? = null

        inner class ArticleViewHolder(val binding: ItemArticleBinding) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Resolved once per holder; the !! fails if the colour resource cannot be found.
             */
            private val normalTint = ContextCompat.getColorStateList(context, R.color.primary)!!
            private val checkedTint = ContextCompat.getColorStateList(context, R.color.checked)!!

            init {
                binding.run {
                    // Codes 0, 1 and 2 separate a whole-row click, a play/pause click and an
                    // add-to-queue click for ArticleItemClickListener.
                    root.setOnClickListener(ArticleItemClickListener(this@ArticleViewHolder, this@ArticleAdapter, 0))
                    btnPlayPause.setOnClickListener(ArticleItemClickListener(this@ArticleViewHolder, this@ArticleAdapter, 1))
                    btnAdd.setOnClickListener(ArticleItemClickListener(this@ArticleViewHolder, this@ArticleAdapter, 2))
                }
            }

            @SuppressLint("SetTextI18n")
            fun bindArticle(model: ListEntry.ArticleEntry, payloads: List<Any>) {
                // Payloads merged by RecyclerView can hold several codes, so a playback part and a
                // queue part may both redraw in one bind.
                val fullBind = payloads.isEmpty()
                val playState = payloads.contains(1)
                val queueState = payloads.contains(2)

                val article = model.article

                if (fullBind) {
                    binding.ivImage.loadImage(article.thumbnailUrl)

                    binding.tvTitle.text = article.title
                    binding.tvSync.visibility = (if (article.isScript) View.VISIBLE else View.GONE)
                    // The "publish" field is read as GMT and printed as a local date by
                    // formatDate.
                    binding.tvDesc.text = getStringField(article.info, "publish").formatDate(TimeZone.getTimeZone("GMT"))
                }

                if (fullBind || playState) {
                    // Counts as playing only for the queue's current article while the service
                    // reports playing; a missing service counts as not playing.
                    val playing = article == PlaybackQueue.getCurrent() && (App.audioService?.isPlaying() ?: false)

                    // Saved position of the article: -1 once it has been listened to completely
                    val history = App.db.historyDao().getByTypeAndId(article.type, article.id)
                    val position = when {
                        history == null -> 0L
                        history.completed -> -1L
                        else -> history.playbackPosition
                    }
                    // Example: no history gives position 0 and the duration label; a completed
                    // history gives -1, the completed label, the checked tint and an empty
                    // progress bar.
                    val completed = position == -1L

                    val playTimeView = binding.btnPlayPause
                    playTimeView.setText(if (completed) playTimeView.context.getString(R.string.label_completed) else formatMinutes(article.duration))
                    playTimeView.setIconTint(if (playing || completed) checkedTint else normalTint)

                    // Articles other than the current one, or any article when there is no
                    // service, pass state 0 to the button.
                    val playbackState = if (article == PlaybackQueue.getCurrent()) {
                        App.audioService?.playbackState?.state ?: 0
                    } else {
                        0
                    }
                    val progressBar = playTimeView.findViewById<ProgressBar>(R.id.progressBar)
                    // Example: a duration of 300 and a saved position of 120 fill 120 out of 300
                    // of the bar; both values are cut to Int.
                    progressBar.max = article.duration.toInt()
                    progressBar.progress = if (completed) 0 else position.toInt()
                    playTimeView.updateState(playbackState)
                }

                if (fullBind || queueState) {
                    // Queue membership sets both the add button's state and its tint, checked when
                    // the article is in the queue.
                    val contains = PlaybackQueue.contains(article)

                    binding.btnAdd.setPlaylistAddState(contains)
                    ImageViewCompat.setImageTintList(binding.btnAdd, if (contains) checkedTint else normalTint)
                }
            }
        }

        inner class AdViewHolder(val binding: ItemAdType1Binding) : RecyclerView.ViewHolder(binding.root) {
            fun bindAd(model: ListEntry.Placeholder, payloads: List<Any>) {
                // Only a full bind or payload 3 touches the row; payloads 1 and 2 leave ad rows as
                // they are.
                val fullBind = payloads.isEmpty()
                val adsLoad = payloads.contains(3)

                if (fullBind || adsLoad) {
                    val frameLayout = binding.root
                    // For premium users the row is left exactly as it was inflated.
                    if (!AdHelper.isPremiumUser()) {
                        // With no loaded ads the row collapses and drops any old ad view.
                        if (AdHelper.nativeAds.isEmpty()) {
                            frameLayout.visibility = View.GONE
                            frameLayout.removeAllViews()
                        } else {
                            // A new NativeAdView replaces the row's content on every bind.
                            val adUnifiedAdView = frameLayout.inflate(R.layout.item_ad_native, false) as NativeAdView
                            frameLayout.visibility = View.VISIBLE
                            frameLayout.removeAllViews()
                            frameLayout.addView(adUnifiedAdView)
                            // Rotate through the loaded ads
                            val i: Int = AdHelper.requestCount % (AdHelper.nativeAds.size)
                            AdHelper.requestCount += 1
                            val ad = AdHelper.nativeAds[i]
                            // The asset views are registered on the NativeAdView so the ad SDK
                            // links them to the ad's content and clicks.
                            adUnifiedAdView.mediaView = adUnifiedAdView.findViewById<MediaView>(R.id.ad_media)
                            adUnifiedAdView.headlineView = adUnifiedAdView.findViewById(R.id.ad_headline)
                            adUnifiedAdView.bodyView = adUnifiedAdView.findViewById(R.id.ad_body)
                            adUnifiedAdView.callToActionView = adUnifiedAdView.findViewById(R.id.ad_call_to_action)
                            adUnifiedAdView.iconView = adUnifiedAdView.findViewById(R.id.ad_app_icon)
                            adUnifiedAdView.priceView = adUnifiedAdView.findViewById(R.id.ad_price)
                            adUnifiedAdView.starRatingView = adUnifiedAdView.findViewById(R.id.ad_stars)
                            adUnifiedAdView.storeView = adUnifiedAdView.findViewById(R.id.ad_store)
                            adUnifiedAdView.advertiserView = adUnifiedAdView.findViewById(R.id.ad_advertiser)
                            (adUnifiedAdView.headlineView as TextView).text = ad.headline
                            ad.mediaContent?.let {
                                adUnifiedAdView.mediaView?.setMediaContent(it)
                            }
                            // Missing text assets become INVISIBLE, which keeps their space in the
                            // layout, while a missing icon or advertiser uses GONE, which removes
                            // it.
                            if (ad.body.isNullOrEmpty()) {
                                adUnifiedAdView.bodyView?.visibility = View.INVISIBLE
                            } else {
                                adUnifiedAdView.bodyView?.visibility = View.VISIBLE
                                (adUnifiedAdView.bodyView as TextView).text = ad.body
                            }
                            if (ad.callToAction.isNullOrEmpty()) {
                                adUnifiedAdView.callToActionView?.visibility = View.INVISIBLE
                            } else {
                                adUnifiedAdView.callToActionView?.visibility = View.VISIBLE
                                (adUnifiedAdView.callToActionView as Button).text = ad.callToAction
                            }
                            if (ad.icon == null) {
                                adUnifiedAdView.iconView?.visibility = View.GONE
                            } else {
                                adUnifiedAdView.iconView?.visibility = View.VISIBLE
                                (adUnifiedAdView.iconView as ImageView).setImageDrawable(
                                    ad.icon!!.drawable
                                )
                            }
                            if (ad.price.isNullOrEmpty()) {
                                adUnifiedAdView.priceView?.visibility = View.INVISIBLE
                            } else {
                                adUnifiedAdView.priceView?.visibility = View.VISIBLE
                                (adUnifiedAdView.priceView as TextView).text = ad.price
                            }
                            if (ad.store.isNullOrEmpty()) {
                                adUnifiedAdView.storeView?.visibility = View.INVISIBLE
                            } else {
                                adUnifiedAdView.storeView?.visibility = View.VISIBLE
                                (adUnifiedAdView.storeView as TextView).text = ad.store
                            }
                            if (ad.starRating == null) {
                                adUnifiedAdView.starRatingView?.visibility = View.INVISIBLE
                            } else {
                                adUnifiedAdView.starRatingView?.visibility = View.VISIBLE
                                (adUnifiedAdView.starRatingView as RatingBar).rating = ad.starRating!!.toFloat()
                            }
                            if (ad.advertiser.isNullOrEmpty()) {
                                adUnifiedAdView.advertiserView?.visibility = View.GONE
                            } else {
                                adUnifiedAdView.advertiserView?.visibility = View.VISIBLE
                                (adUnifiedAdView.advertiserView as TextView).text = ad.advertiser
                            }
                            // Called last, after every asset view is assigned and filled.
                            adUnifiedAdView.setNativeAd(ad)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Reads "yyyy-MM-dd HH:mm" (or just the date) in the given zone and prints the local date; text
 * that does not parse is returned as it is.
 */
private fun String.formatDate(timeZone: TimeZone): String {
    // The date-and-time pattern is tried first; if it fails, the date-only pattern is tried.
    for (pattern in arrayOf("yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
        try {
            val parser = SimpleDateFormat(pattern, Locale.US)
            parser.timeZone = timeZone
            // A failed parse throws and is caught, which moves on to the next pattern; continue
            // handles the nullable return type.
            val date = parser.parse(this) ?: continue
            // The output uses the formatter's default time zone, so a late-evening GMT time can
            // print as the next day in a zone ahead of GMT.
            return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        } catch (e: Exception) {
        }
    }
    // Reached only when neither pattern parses.
    return this
}
