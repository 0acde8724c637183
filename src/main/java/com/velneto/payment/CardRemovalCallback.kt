/*
 * On a successful removal, on the UI thread, drops the card at the index given at construction,
 * refreshes the list and rebuilds the fragment; failure only dismisses the loader.
 */
package com.velneto.payment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velneto.payment.intefaces.GenericCallback
import org.json.JSONObject

class CardRemovalCallback(private val payment: FragmentPayment, private val view: View, private val currentIndex: Int) :
    GenericCallback {
    override fun onSuccess(response: JSONObject) {
        payment.activity?.runOnUiThread {
            payment.dismissLoader()
            // currentIndex must still be in range of cards, or removeAt throws.
            payment.cards?.removeAt(currentIndex)
            view.findViewById<RecyclerView>(R.id.cardList).adapter?.notifyDataSetChanged()
            // Detach and re-attach the fragment so its views are rebuilt
            payment.fragmentManager?.beginTransaction()?.detach(payment)?.attach(payment)?.commit()
        }
    }

    override fun onFailure(error: String) {
        payment.dismissLoader()
    }
}
