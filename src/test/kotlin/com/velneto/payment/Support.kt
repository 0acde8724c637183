/*
 * Test helpers: await polls a condition while advancing the main looper, type feeds digits one
 * keystroke at a time, and Host records the result it is given as text.
 */
package com.velneto.payment

import android.os.Looper
import android.widget.EditText
import com.velneto.payment.intefaces.ResultExecutePaymentCallback
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the UI thread until [condition] holds: the gateway answers on background threads. */
fun await(condition: () -> Boolean) {
    // Gives up after five seconds with the IllegalStateException from check.
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        // Sleeping lets worker threads progress, and idling the main looper for 100 ms of looper
        // time runs whatever they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

/**
 * Each append is a separate edit, so text watchers fire once per digit, as when typing.
 */
fun EditText.type(digits: String) = digits.forEach { append("$it") }

class Host : ResultExecutePaymentCallback {
    /**
     * Either "success" or "failure: " plus the reason. It is null until a result arrives, and a
     * later result replaces an earlier one.
     */
    var result: String? = null

    override fun onExecuteSuccess() {
        result = "success"
    }

    override fun onExecuteFailure(reason: String?) {
        result = "failure: $reason"
    }
}
