/*
 * Each public call builds a small JSON body and gives post its own success and failure lambdas, so
 * each endpoint adapts the gateway's answer to its callback interface in one place. Callbacks run
 * on a newly started thread, never the UI thread, so receivers must post UI work themselves.
 * baseUrl is read at every call, so set it before the first request.
 */
package com.velneto.payment.services

import com.velneto.payment.intefaces.*
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.json.JSONObject

/** Client of the payment gateway: each call POSTs JSON to [baseUrl] + its path on a background thread. */
object ApiService {
    /**
     * Paths are appended directly, so a base ending in "/" would give "//bin".
     */
    var baseUrl = ""

    enum class Apn { PAYPAL }

    /**
     * Only the first six digits are sent; a shorter number is sent whole.
     */
    fun checkBin(number: String, callback: GenericCallback) =
        post("/bin", JSONObject().put("bin", number.take(6)), callback::onSuccess, callback::onFailure)

    fun getBanks(callback: GenericCallback) = post("/banks", JSONObject(), callback::onSuccess, callback::onFailure)

    fun getCards(callback: GenericCallback) = post("/cards", JSONObject(), callback::onSuccess, callback::onFailure)

    fun removeCard(token: String, callback: GenericCallback) =
        post("/cards/remove", JSONObject().put("token", token), callback::onSuccess, callback::onFailure)

    fun executePayment(number: String, cvv: String, callback: ExecutePaymentCallback) =
        post("/pay", JSONObject().put("number", number).put("cvv", cvv), {
            // html wins over url, so an answer with both counts as 3-D Secure HTML. With neither,
            // the payment counts as done.
            when {
                it.has("html") -> callback.on3DSecRequired(it.getString("html"))
                it.has("url") -> callback.on3DSec2Required(it.getString("url"))
                else -> callback.onSuccess()
            }
        }, callback::onFailure)

    fun verifyMyBank(bankId: String, callback: GenericCallback) =
        post("/mybank", JSONObject().put("bank", bankId), callback::onSuccess, callback::onFailure)

    /**
     * A missing rc reaches onSuccess as an empty string.
     */
    fun buyNow(token: String, callback: BuyNowCallback) =
        post("/buynow", JSONObject().put("token", token), { callback.onSuccess(it.optString("rc")) }, callback::onFailure)

    /**
     * getString makes rc required here, unlike buyNow's optString.
     */
    fun verifyPayment(method: String, callback: PollingCallback) =
        post("/verify", JSONObject().put("method", method), { callback.onSuccess(it.getString("rc")) }, callback::onFailure)

    fun apnInit(apn: Apn, callback: ApnCallback) =
        post("/apn", JSONObject().put("apn", apn.name), { callback.onSuccess(it.getString("url")) }, callback::onFailure)

    private fun post(path: String, body: JSONObject, onSuccess: (JSONObject) -> Unit, onFailure: (String) -> Unit) {
        thread {
            val answer = try {
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                // Any 2xx status counts as success. Otherwise, for example on 402, the error
                // stream is read.
                val ok = connection.responseCode in 200..299
                // The body must be a JSON object, even on errors. A missing or non-JSON body
                // throws and reaches onFailure through the catch.
                val json = JSONObject((if (ok) connection.inputStream else connection.errorStream).reader().use { it.readText() })
                // The message comes from the body's message field, or else reads "HTTP <status>",
                // for example "HTTP 500".
                if (!ok) return@thread onFailure(json.optString("message", "HTTP ${connection.responseCode}"))
                json
            } catch (e: Exception) {
                // Connection failures, such as a gateway that is down, also arrive here. The
                // exception's message is used, or its toString when it has none.
                return@thread onFailure(e.message ?: e.toString())
            }
            // Called after the try, so an exception thrown by onSuccess is not turned into
            // onFailure.
            onSuccess(answer)
        }
    }
}
