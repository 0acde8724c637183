package com.velneto.payment

class FragmentPaymentBinCheckCallback(watcher: FragmentPaymentCardNumberWatcher) :
    BinCheckCallback(watcher.payment.lifecycleActivity, { watcher.payment.viewPayment })
