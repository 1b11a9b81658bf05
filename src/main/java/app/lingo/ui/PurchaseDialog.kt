package app.lingo.ui

/** The premium/trial dialog's helper, under the name the purchase button's listener uses. */
typealias PurchaseDialog = app.player.TrialDialogHelper
