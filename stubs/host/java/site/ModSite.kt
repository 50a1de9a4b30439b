// Stand-in for the mod site (compiled with the tests): a small HTTP server on 127.0.0.1 that
// answers the WordPress posts query the app sends from site/posts.json and serves the pictures and
// download files under site/uploads/. "{site}" in posts.json becomes http://127.0.0.1:<port>.
package site

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ModSite private constructor(private val server: HttpServer) {

    companion object {
        private val POSTS_PATH = Regex("(/.*)?/wp-json/wp/v2/posts")
        private const val UPLOADS = "/wp-content/uploads/"

        fun start(): ModSite {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.executor = Executors.newCachedThreadPool()
            return ModSite(server).also {
                server.createContext("/") { exchange -> exchange.use(it::handle) }
                server.start()
            }
        }

        private fun resource(name: String): ByteArray? =
            ModSite::class.java.getResourceAsStream("/site/$name")?.use { it.readBytes() }
    }

    val port: Int get() = server.address.port

    /** When set, the posts query is answered with HTTP 500. */
    @Volatile
    var failPosts = false

    /** The upload (file name) whose second half is sent only once [release] opens (at most 10 s). */
    @Volatile
    var heldUpload: String? = null
    val release = CountDownLatch(1)

    private val postsCounter = AtomicInteger()

    /** Requests that reached the posts path (failed ones included). */
    val postsRequests: Int get() = postsCounter.get()

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val upload = if (path.startsWith(UPLOADS)) resource("uploads/" + path.removePrefix(UPLOADS)) else null
        when {
            POSTS_PATH.matches(path) -> {
                postsCounter.incrementAndGet()
                if (failPosts) send(exchange, 500, "{}".toByteArray())
                else send(exchange, 200, posts(exchange.requestURI.query).toByteArray())
            }
            upload != null && path == UPLOADS + heldUpload -> {
                exchange.sendResponseHeaders(200, upload.size.toLong())
                exchange.responseBody.apply { write(upload, 0, upload.size / 2); flush() }
                release.await(10, TimeUnit.SECONDS)
                exchange.responseBody.write(upload, upload.size / 2, upload.size - upload.size / 2)
            }
            upload != null -> send(exchange, 200, upload)
            else -> send(exchange, 404, "Not found".toByteArray())
        }
    }

    /** The posts named by include, in that order, capped at per_page. */
    private fun posts(query: String): String {
        val params = query.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val text = String(resource("posts.json")!!).replace("{site}", "http://127.0.0.1:$port")
        val all = JsonParser.parseString(text).asJsonArray.map { it.asJsonObject }
        // Posts come back in include order whatever orderby says, while WordPress orders by date
        // unless orderby=include. A missing include or per_page parameter throws here, whereas
        // WordPress would list recent posts or use its default page size.
        val chosen = params.getValue("include").split(',').mapNotNull { id -> all.firstOrNull { it["id"].asString == id } }
        return JsonArray().apply { chosen.take(params.getValue("per_page").toInt()).forEach { add(it) } }.toString()
    }

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray) {
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.write(body)
    }
}
