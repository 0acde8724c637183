// Stand-in for the payment gateway (a billing service that can't be had here): an HTTP server on
// 127.0.0.1 answering ApiService by these rules, in JSON whose "code" is the HTTP status:
// /bin: 4 VISA, 34/37 AMEX, 51-55 MASTERCARD, else refused. /banks: three. /cards: kept in memory;
// /cards/remove removes one. /mybank, /apn: a page on this server. /pay: a number ending in 3 gets
// 3-D Secure (HTML), in 2 3-D Secure 2 (URL). Unpaid (the default) /pay, /buynow, /verify decline;
// only tests set `paid`: rc IGFS_000, but /buynow answers PENDING for tok2, and /verify too the first time.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject

class GatewayStub : AutoCloseable {
    var paid = false
    private var checks = 0
    val cards = mutableMapOf("tok1" to "VISA **** 1111", "tok2" to "MASTERCARD **** 4444")
    private val banks = mapOf("B1" to "Banca Uno", "B2" to "Banca Due", "B3" to "Banca Tre")
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    private fun json(vararg fields: Pair<String, Any>) = JSONObject(mapOf(*fields))

    private fun list(items: Map<String, String>, key: String, value: String) =
        JSONArray(items.map { json(key to it.key, value to it.value) })

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET") return send(exchange, 200, "<html><body>$path</body></html>")
        val request = JSONObject(exchange.requestBody.reader().readText())
        val bin = request.optString("bin").take(2)
        val number = request.optString("number")
        val token = request.optString("token")
        val declined = 402 to json("message" to "Pagamento rifiutato: gateway di prova")
        val (status, body) = when (path) {
            "/bin" -> when {
                bin.startsWith("4") -> 200 to json("circuit" to "VISA")
                bin == "34" || bin == "37" -> 200 to json("circuit" to "AMEX")
                bin in "51".."55" -> 200 to json("circuit" to "MASTERCARD")
                else -> 404 to json("message" to "Carta non riconosciuta")
            }
            "/banks" -> 200 to json("banks" to list(banks, "id", "name"))
            "/cards" -> 200 to json("cards" to list(cards, "token", "label"))
            "/cards/remove" -> if (cards.remove(token) != null) 200 to json() else 404 to json("message" to "Carta non trovata")
            "/mybank" -> 200 to json("result" to json("validationServiceURL" to "$url/mybank/${request.getString("bank")}"))
            "/apn" -> 200 to json("url" to "$url/apn/${request.getString("apn")}")
            "/pay" -> when {
                number.endsWith("3") -> 200 to json("html" to "<form action=\"$url/3ds\" method=\"post\"></form>")
                number.endsWith("2") -> 200 to json("url" to "$url/3ds2")
                else -> if (paid) 200 to json("rc" to "IGFS_000") else declined
            }
            "/buynow" -> if (!paid) declined else 200 to json("rc" to if (token == "tok1") "IGFS_000" else "PENDING")
            "/verify" -> if (paid) 200 to json("rc" to if (checks++ == 0) "PENDING" else "IGFS_000") else declined
            else -> 404 to json()
        }
        send(exchange, status, body.put("code", "$status").toString())
    }

    private fun send(exchange: HttpExchange, status: Int, text: String) {
        exchange.sendResponseHeaders(status, text.toByteArray().size.toLong())
        exchange.responseBody.write(text.toByteArray())
    }

    override fun close() = server.stop(0)
}
