/*
 * Binds BinCheckCallback to the watcher's fragment and reads its root view anew each time.
 */
package com.velneto.payment

class FragmentPaymentBinCheckCallback(watcher: FragmentPaymentCardNumberWatcher) :
    BinCheckCallback(watcher.payment.activity, { watcher.payment.viewPayment })
