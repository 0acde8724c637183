/*
 * Raw JSON of an ApiService answer with a 2xx status, or an error message.
 */
package com.velneto.payment.intefaces

import org.json.JSONObject

interface GenericCallback {
    fun onSuccess(response: JSONObject)
    fun onFailure(error: String)
}
