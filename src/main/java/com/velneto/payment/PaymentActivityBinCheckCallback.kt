/*
 * Binds BinCheckCallback to the activity and searches its whole window for the card number field.
 */
package com.velneto.payment

class PaymentActivityBinCheckCallback(watcher: PaymentActivityCardNumberWatcher) :
    BinCheckCallback(watcher.activity, { watcher.activity.window.decorView })
