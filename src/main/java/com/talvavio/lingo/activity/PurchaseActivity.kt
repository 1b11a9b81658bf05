/*
 * Shows the subscription plans, lets the user pick one, and mirrors the current subscription state
 * from a billing view model. onCreate wires the selectable card group, three click handlers and
 * two LiveData observers. The skuDetails observer writes each plan's price into its card and
 * enables the purchase button. The message observer switches between the subscribed and
 * unsubscribed layouts and tracks changes in selectedType. onResume, when checkPending is set,
 * waits one second and re-queries purchases through the view model's billing client, connecting
 * first if the client is not ready.
 */
package com.talvavio.lingo.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import android.widget.TextView
import androidx.core.view.children
import base.BaseActivity
import app.ui.actions.PurchaseClickHandler
import base.RestartConfirmHandler
import app.core.BillingConnectionListener
import app.core.Preferences
import app.core.QueryPurchasesTask
import com.afollestad.materialdialogs.MaterialDialog
import com.talvavio.lingo.R
import com.talvavio.lingo.ui.SelectableItemLayout
import com.google.android.material.card.MaterialCardView
import com.talvavio.lingo.databinding.ActivityPurchaseBinding
import app.ui.binding.CardTextBinding
import app.util.Logger
import app.view2.gone as hide
import app.view2.visible as show
import app.podcast.viewmodel.PodcastBillingViewModel
import app.podcast.viewmodel.StatusRefreshAction
import java.util.AbstractMap

class PurchaseActivity : BaseActivity() {

    internal val viewModel: PodcastBillingViewModel by viewModels()

    /**
     * Read and cleared in onResume, so each time it is set it triggers at most one delayed
     * purchase re-check.
     */
    var checkPending: Boolean = false
    /**
     * Starts from the stored preference and is replaced only when the message observer reports a
     * different type; the "none" value here is what allows the restart prompt.
     */
    var selectedType: String = Preferences.subscriptionType

    lateinit var binding: ActivityPurchaseBinding
    //==============================================================================================
    // Override functions
    //==============================================================================================
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The integer tells PurchaseClickHandler which control fired: 0 for toolbar navigation, 1
        // for the purchase button, 2 for manage subscriptions.
        binding.toolbar.setNavigationOnClickListener(PurchaseClickHandler(this@PurchaseActivity, 0))
        binding.purchaseTypeGroup.apply {
            // set on layout item added listener.
            onItemAddedListener = { view, data, isSelected ->
                CardTextBinding.bind(view).apply {
                    title.text = data.value.toString()
                    (description as TextView).text = ""
                }
                (view as MaterialCardView).isChecked = isSelected
            }
            // bind the items already placed in the layout
            children.forEach { view ->
                val lp = view.layoutParams as SelectableItemLayout.LayoutParams
                // The listener is assigned before this loop so cards declared in the layout are
                // bound the same way as added ones; every child must carry a non-null key and
                // value or the !! throws.
                onItemAddedListener?.invoke(view, AbstractMap.SimpleEntry(lp.key!!, lp.value!!), lp.selected)
            }
            // Deselection only unchecks the card and leaves its texts as they are.
            onItemDeselectedListener = { view, _, isSelected ->
                (view as MaterialCardView).isChecked = isSelected
            }
        }
        binding.btnPurchase.setOnClickListener(PurchaseClickHandler(this@PurchaseActivity, 1))
        binding.btnMgnSubs.setOnClickListener(PurchaseClickHandler(this@PurchaseActivity, 2))

        /**
         * Observing ViewModel changes
         */
        viewModel.skuDetails.observe(this) { skuDataList ->

            skuDataList.forEach { skuData ->
                val unit = getString(if(skuData.sku == "subs_yearly") R.string.msg_purchase_unit_year else R.string.msg_purchase_unit_month)
                // Goes through findPlanItem, so any sku other than "subs_yearly", even an
                // unexpected one, writes to the monthly card.
                findPlanItem(skuData.sku).apply {
                    root.tag = skuData
                    (description as TextView).text = "${skuData.price} / $unit"
                }
            }
            // Runs on every emission, including an empty list, so the button is enabled even when
            // no prices were filled in.
            binding.progressBar.hide()
            binding.btnPurchase.isEnabled = true
        }
        viewModel.message.observe(this) { type ->

            val isSubscribed = (type == "subs_monthly" || type == "subs_yearly")
            if (isSubscribed) {
                binding.tvTitle.text = getString(R.string.msg_purchase_title2)
                binding.grpStateSubs.show()
                binding.grpStateNotSubs.hide()
                binding.btnPurchase.hide()
            } else { // not subs
                binding.tvTitle.text = getString(R.string.msg_purchase_title1)
                binding.grpStateSubs.hide()
                binding.grpStateNotSubs.show()
                binding.btnPurchase.show()
            }
            // Comparing with selectedType means the dialog and the log fire once per change, while
            // repeated values only refresh the layout.
            if (type != selectedType) {
                with(selectedType) {
                    // The prompt appears only when moving from "none" to a subscription; switching
                    // from monthly to yearly logs the change but shows no dialog.
                    if (equals("none") && isSubscribed) {
                        MaterialDialog(this@PurchaseActivity).show {
                            title(R.string.msg_confirm_restart_app)
                            // Inside show, this is the MaterialDialog, the innermost receiver, not
                            // the selectedType string.
                            val handler = RestartConfirmHandler(this@PurchaseActivity, this)
                            positiveButton(R.string.btn_ok, click = handler)
                            negativeButton(R.string.btn_cancel)
                        }
                    }
                }
                Logger.debug("### " + when(type) {
                    "subs_monthly" -> "구독 (월간) 상태로 변경되었습니다."
                    "subs_yearly" -> "구독 (연간) 상태로 변경되었습니다."
                    else -> "미구독 상태로 변경되었습니다."
                })
                // Assigned last so the check above still sees the previous type.
                selectedType = type
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (checkPending) {
            checkPending = false
            // re-check the purchases a second later
            Handler(Looper.myLooper()!!).postDelayed({
                // If the view model is not loaded yet, this check is skipped and not retried.
                if (viewModel.loaded) {
                    val callback = StatusRefreshAction(viewModel)
                    val billingManager = viewModel.billing
                    try {
                        val task = QueryPurchasesTask(billingManager, callback)
                        val billingClient = billingManager.client
                        if (billingClient.isReady) {
                            task.invoke()
                        } else {
                            billingClient.startConnection(BillingConnectionListener(task))
                        }
                    } catch (e: Exception) {
                        Logger.error("### requestCheck() error.", e)
                    }
                }
            }, 1000L)
        }
    }

    //==============================================================================================
    fun findPlanItem(sku: String): CardTextBinding {
        // Only "subs_yearly" selects the yearly card; every other sku maps to monthly.
        return if (sku == "subs_yearly") binding.purchaseTypeYearly else binding.purchaseTypeMonthly
    }
}
