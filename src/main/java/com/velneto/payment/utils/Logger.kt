/*
 * Debug logging to Logcat, under a fixed default tag unless a tag is given.
 */
package com.velneto.payment.utils

import android.util.Log

object Logger {
    fun d(message: String) = d("VelnetoPayment", message)

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
