// Stand-in for the revenue report server (not served): AdApiService's four endpoints on 127.0.0.1; launchApp answers the plan it was given, and every report is kept.
package reportserver

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class ReportServer(
    // the plan launchApp answers; a run may change it while the server runs
    @Volatile var cpmComplete: Int = 0,
    @Volatile var activatePlan: Int = 1,
    @Volatile var delayActivateCpm: Int = 0,
    @Volatile var lowSplashCpmFilter: Int = 0
) {
    /** One request: the endpoint name (e.g. "reportBehavior") and its form params. */
    data class Report(val path: String, val params: Map<String, String>)

    private val received = CopyOnWriteArrayList<Report>()
    private var server: HttpServer? = null

    /** Every report received so far, in arrival order. */
    val reports: List<Report> get() = received.toList()

    /** Forgets the reports received so far. */
    fun clear() = received.clear()

    val port: Int get() = server!!.address.port

    /** The value for the system property ad.report.baseUrl. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): ReportServer {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        listOf("launchApp", "reportBehavior", "reportCpm", "reportLoadData").forEach { path ->
            http.createContext("/$path") { exchange ->
                received.add(Report(path, parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))))
                val data = if (path == "launchApp") {
                    """{"cpmComplete":$cpmComplete,"activatePlan":$activatePlan,"delayActivateCpm":$delayActivateCpm,"lowSplashCpmFilter":$lowSplashCpmFilter}"""
                } else "null"
                val body = """{"code":0,"msg":"ok","data":$data}""".toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun parseForm(form: String): Map<String, String> =
        form.split("&").filter { it.isNotEmpty() }.associate {
            val pair = it.split("=", limit = 2)
            URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
        }
}
