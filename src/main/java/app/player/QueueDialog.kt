/*
 * Builds a bottom sheet that lists the playback queue, showing the current item in its own row and
 * the rest in a list that can be reordered by dragging. createDialog inflates the layout, wires
 * the clicks, attaches the drag helper and registers a PlaybackQueue listener that calls
 * refreshQueue; the dismiss listener removes it again. refreshQueue decides whether something is
 * running, fills the separate row and copies the queue into `adapter.items`. createDialog must run
 * before refreshQueue, because `binding` is lateinit.
 */
package app.player

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.App
import app.data.ContentItem
import app.data.store.PlaylistItem
import app.playback.PlaybackQueue
import app.player.ui.SwipeDragCallback
import app.player.ui.loadImage
import app.ui.binding.PlayerItemBinding
import app.ui.binding.PlaylistItemBinding
import app.view2.createSpacing
import app.view2.dpToPx
import app.view2.formatMinutes
import app.view2.getLongField
import app.view2.getStringField
import app.view2.gone
import app.view2.inflate
import app.view2.isLandscape
import app.view2.bindEmptyView
import app.view2.visible
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.PlayerActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

class QueueDialog(private val context: Context) {

  /**
   * Assigned by createDialog; reading it before then throws UninitializedPropertyAccessException.
   */
  private lateinit var binding: PlayerItemBinding

  /**
   * Set when a sheet is built and reset to null on dismiss, so null means no sheet is in use.
   */
  var dialog: BottomSheetDialog? = null
  val adapter = QueueAdapter()
  /**
   * One helper for the dialog's lifetime; each createDialog call attaches it to that sheet's new
   * list.
   */
  private val itemTouchHelper = ItemTouchHelper(PlaylistEditCallback())
  /**
   * linkedMapOf keeps insertion order, so iteration follows the order in which entries were added.
   */
  val selectedItems = linkedMapOf<Long, PlaylistItem>()

  /**
   * The queue's drag and swipe callback; SwipeDragCallback reaches this sheet's list and pending
   * order changes through owner.
   */
  inner class PlaylistEditCallback : SwipeDragCallback() {
    val owner: QueueDialog get() = this@QueueDialog
  }

  /**
   * Returns a configured sheet without showing it. Each call also makes it the current `dialog`,
   * rebinds `binding` and registers a new queue listener.
   */
  fun createDialog(): BottomSheetDialog {
    return BottomSheetDialog(context).also { sheetDialog ->
      dialog = sheetDialog
      val view = sheetDialog.layoutInflater.inflate(
        com.talvavio.lingo.R.layout.dialog_queue,
        null,
        false
      )
      // Look up the layout's views; the first missing one aborts with its resource name
      val btnClear = view.findViewById<View>(R.id.btnClear) as Button?
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnClear))
      val emptyView1 = view.findViewById<View>(R.id.emptyView1) as TextView?
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.emptyView1))
      val lyPlaying = PlaylistItemBinding.bind(
        view.findViewById<View>(R.id.lyPlaying)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.lyPlaying))
      )
      val playingGrp = view.findViewById<View>(R.id.playingGrp) as Group?
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.playingGrp))
      val recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView?
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.recyclerView))
      val tvLabel1 = view.findViewById<View>(R.id.tvLabel1) as TextView?
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvLabel1))
      val tvLabel2 = view.findViewById<View>(R.id.tvLabel2) as TextView?
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tvLabel2))
      // The inflated root is cast, so a layout whose root isn't a ConstraintLayout fails here.
      val root = view as ConstraintLayout
      binding = PlayerItemBinding(root, btnClear, emptyView1, lyPlaying, playingGrp, recyclerView, tvLabel1, tvLabel2)
      sheetDialog.setContentView(root)

      val behavior = sheetDialog.behavior
      // The container is stretched to full height, and skipCollapsed makes hiding skip the
      // collapsed state.
      sheetDialog.findViewById<FrameLayout>(com.talvavio.lingo.R.id.design_bottom_sheet)!!
        .layoutParams
        .height = ViewGroup.LayoutParams.MATCH_PARENT
      behavior.skipCollapsed = true
      // Only in landscape is peekHeight set, at 250 dp converted to pixels for this context.
      if (sheetDialog.context.isLandscape) {
        with(behavior) {
          peekHeight = dpToPx(sheetDialog.context, 250f)
        }
      }

      (binding.playTime as PlaylistItemBinding).root.setOnClickListener {
        // Dismisses first, then opens the player; the `!!` throws if the queue has no current item
        // at the moment of the click.
        dialog?.dismiss()
        openPlayer(PlaybackQueue.getCurrent()!!)
      }

      (binding.btnConfirm as Button).setOnClickListener {
        // Empties the queue; the sheet itself stays open.
        PlaybackQueue.clearQueue()
      }

      val list = binding.list as RecyclerView
      list.apply {
        layoutManager = LinearLayoutManager(context)

        addItemDecoration(
          createSpacing(
            context = context,
            left = 16,
          )
        )

        adapter = this@QueueDialog.adapter
      }

      // `binding.title` is the view tied to whether the adapter just assigned above has items.
      list.bindEmptyView(
        list.adapter ?: throw IllegalStateException("Not yet set adapter."),
        binding.title,
      )

      itemTouchHelper.attachToRecyclerView(binding.list as RecyclerView)

      // Kept in a local so the very same lambda instance can be removed on dismiss.
      val queueListener: () -> Unit = { refreshQueue() }
      PlaybackQueue.addListener(queueListener)
      // Replaces any earlier dismiss listener set on this sheet.
      sheetDialog.setOnDismissListener {
        PlaybackQueue.removeListener(queueListener)
        dialog = null
      }

      // Initial fill, done before any queue change has happened.
      refreshQueue()
    }
  }

  fun openPlayer(item: ContentItem) {
    // App.playItem runs only when `item` differs from the current one, so tapping the playing row
    // doesn't restart it through this call.
    if (item != PlaybackQueue.getCurrent()) App.playItem(item, true)
    dialog?.dismiss()
    Intent(context, PlayerActivity::class.java).apply {
      // CLEAR_TOP brings back an existing PlayerActivity in the task by finishing the activities
      // above it.
      flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      putExtra("item", item)
      context.startActivity(this)
    }
  }

  private fun refreshQueue() {
    val current = PlaybackQueue.getCurrent()
    val service = App.audioService
    val state = service?.playbackState
    val playState = state?.state ?: PlaybackStateCompat.STATE_NONE
    // Running means a current item exists and the service is playing, paused or buffering. No
    // service, or any other state, counts as idle. For example, a current item with STATE_PAUSED
    // gives isRun true.
    val isRun = current != null && (
      service?.isPlaying() ?: false ||
        playState == PlaybackStateCompat.STATE_PAUSED ||
        playState == PlaybackStateCompat.STATE_BUFFERING
      )
    // When running, only index 0 is dropped, so queue [A, B, C] lists B and C.
    val copiedQueue = if (isRun) {
      (binding.indicator as Group).visible()
      if (current != null) {
        (binding.playTime as PlaylistItemBinding).apply {
          (image as ImageView).loadImage(current.thumbnailUrl)
          (title as TextView).text = current.title
          (subtitle as TextView).text = getStringField(current.info, "subtitle")
          (description as TextView).text = formatMinutes(current.duration)
          (dragHandle as ImageView).visibility = View.GONE
        }
      }
      // The playing item is shown separately, so the list skips it
      ArrayList<PlaylistItem>().also { list ->
        PlaybackQueue.queue.forEachIndexed { i, it ->
          if (i > 0) list.add(it)
        }
      }
    } else {
      (binding.indicator as Group).gone()
      // When idle, the whole queue is listed and the separate row is hidden.
      PlaybackQueue.queue
    }
    // Replaces every row and redraws all of them. While running, adapter index i corresponds to
    // queue index i + 1.
    adapter.items.clear()
    adapter.items.addAll(copiedQueue)
    adapter.notifyDataSetChanged()
  }

  /**
   * Renders each PlaylistItem from its `info` fields; refreshQueue is the code here that fills
   * `items`.
   */
  inner class QueueAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: ArrayList<PlaylistItem> = arrayListOf()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int,
    ): RecyclerView.ViewHolder {
      return QueueViewHolder(
        PlaylistItemBinding.bind(parent.inflate(R.layout.item_queue, false)),
      )
    }

    override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder,
      position: Int,
    ) {
      val viewHolder = holder as QueueViewHolder
      // The thumbnail falls back to info's "image" when "thumb" is empty.
      items[position].run {
        with(viewHolder.binding) {
          (image as ImageView).loadImage(
            getStringField(info, "thumb").ifEmpty {
              getStringField(info, "image")
            },
          )
          (title as TextView).text = getStringField(info, "title")
          (subtitle as TextView).text = getStringField(info, "subtitle")
          (description as TextView).text = formatMinutes(getLongField(info, "duration"))
        }
      }
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class QueueViewHolder constructor(
      internal val binding: PlaylistItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
      init {
        // Row clicks go to DispatchClickListener with kind 2, along with this holder, the adapter
        // and the sheet.
        binding.root.setOnClickListener(DispatchClickListener(this, 2, this@QueueAdapter, this@QueueDialog))
        (binding.dragHandle as ImageView).setOnTouchListener { _, event ->
          if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Touching the handle starts a drag at once, with no long press. Returning false
            // leaves the event unconsumed.
            itemTouchHelper.startDrag(this)
          }
          false
        }
      }
    }
  }
}
