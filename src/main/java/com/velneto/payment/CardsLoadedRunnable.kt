/*
 * Copies the "cards" array of a cards answer into payment.cards, attaches a new CardsAdapter to
 * the card list and then dismisses the loader.
 */
package com.velneto.payment

import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject

class CardsLoadedRunnable(private val bindElementsCallback: BindElementsCallback, private val response: JSONObject) :
    Runnable {
    override fun run() {
        val payment = bindElementsCallback.payment
        val cards = response.getJSONArray("cards")
        // The list is replaced, not extended. getJSONArray and getJSONObject throw when "cards" is
        // missing or an element is not an object.
        payment.cards = ArrayList((0 until cards.length()).map { cards.getJSONObject(it) })
        bindElementsCallback.view.findViewById<RecyclerView>(R.id.cardList).adapter =
            CardsAdapter(payment, bindElementsCallback.view)
        payment.dismissLoader()
    }
}
