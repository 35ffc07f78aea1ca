// Replacement, on this machine's loopback, for the servers that the app reads and that can't be had
// here: the YouTube Data API v3 `search`, the Firebase Realtime Database's REST read and the store's
// app listing page. It answers from the data files beside it (data/), which it holds in memory.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class ReplacementServer(dataDir: File = File("stubs/server/data")) {
    /** The videos of every channel: videoId, channelId, publishedAt, title, description. */
    val videos: JsonArray = read(dataDir, "videos.json").asJsonArray
    /** The whole database, as GET /.json answers it. */
    var database: JsonElement = read(dataDir, "database.json")
    /** Each app's listing by its id: its title and the details that the page shows. */
    val listings: JsonObject = read(dataDir, "listings.json").asJsonObject
    /** The path and query of every request, in the order they came. */
    val requests = CopyOnWriteArrayList<String>()

    private var http: HttpServer? = null
    private var port = 0
    val url get() = "http://${http!!.address.hostString}:$port/"

    /** Starts serving; after a stop it serves again on the same port. */
    fun start() = apply {
        http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> exchange.use { answer(it) } }
            start()
        }
        port = http!!.address.port
    }

    fun stop() = http!!.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        requests.add(exchange.requestURI.toString())
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }
            .associate { it.substringBefore("=").decode() to it.substringAfter("=", "").decode() }
        val (status, type, body) = when {
            path == "/youtube/v3/search" -> search(query)
            path == "/store/apps/details" -> listing(query["id"])
            path.endsWith(".json") -> Answer(200, JSON, Gson().toJson(databaseAt(path.removeSuffix(".json"))))
            else -> Answer(404, "text/plain", "Not found")
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "$type; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun search(query: Map<String, String>): Answer {
        if (query["key"].isNullOrEmpty()) return error(403, "The request is missing a valid API key.")
        val found = videos.map { it.asJsonObject }.filter { it.text("channelId") == query["channelId"] }
            .let { list -> if (query["order"] == "date") list.sortedByDescending { it.text("publishedAt") } else list }
        val perPage = (query["maxResults"]?.toIntOrNull() ?: 5).coerceIn(0, 50)
        val token = query["pageToken"]
        val start = if (token == null) 0 else pageStart(token)?.takeIf { it < found.size } ?: return error(400, "The request specifies an invalid page token.")
        val end = minOf(start + perPage, found.size)
        val page = JsonObject()
        if (end < found.size) page.addProperty("nextPageToken", pageToken(end))
        page.add("pageInfo", JsonObject().apply {
            addProperty("totalResults", found.size)
            addProperty("resultsPerPage", perPage)
        })
        page.add("items", JsonArray().apply { found.subList(start, end).forEach { add(item(it)) } })
        return Answer(200, JSON, page.toString())
    }

    private fun pageToken(start: Int) = "PAGE$start"

    private fun pageStart(token: String) = token.removePrefix("PAGE").toIntOrNull()?.takeIf { it > 0 && pageToken(it) == token }

    private fun item(video: JsonObject) = JsonObject().apply {
        val id = video.text("videoId")
        add("id", JsonObject().apply { addProperty("kind", "youtube#video"); addProperty("videoId", id) })
        add("snippet", JsonObject().apply {
            for (name in listOf("publishedAt", "channelId", "title", "description")) addProperty(name, video.text(name))
            add("thumbnails", JsonObject().apply {
                for ((size, file) in listOf("default" to "default", "medium" to "mqdefault", "high" to "hqdefault")) {
                    add(size, JsonObject().apply { addProperty("url", "https://i.ytimg.com/vi/$id/$file.jpg") })
                }
            })
        })
    }

    private fun error(code: Int, message: String) = Answer(code, JSON,
        JsonObject().apply { add("error", JsonObject().apply { addProperty("code", code); addProperty("message", message) }) }.toString())

    /** Walks the database along the path's keys; a path with nothing there is null. */
    private fun databaseAt(path: String): JsonElement = path.split("/").filter { it.isNotEmpty() }.fold(database) { node, key ->
        when {
            node.isJsonObject -> node.asJsonObject.get(key) ?: JsonNull.INSTANCE
            node.isJsonArray -> key.toIntOrNull()?.takeIf { it in 0 until node.asJsonArray.size() }?.let { node.asJsonArray.get(it) } ?: JsonNull.INSTANCE
            else -> JsonNull.INSTANCE
        }
    }

    private fun listing(id: String?): Answer {
        val app = id?.let { listings.getAsJsonObject(it) } ?: return Answer(404, "text/html", "<html><body>Not found</body></html>")
        val details = DETAILS.joinToString("") { """<div class="hAyfc"><div class="BgcNfc">$it</div><span class="htlgb">${app.text(it).html()}</span></div>""" }
        return Answer(200, "text/html", "<html><head><title>${app.text("title").html()}</title></head><body><h1>${app.text("title").html()}</h1>$details</body></html>")
    }

    private data class Answer(val status: Int, val type: String, val body: String)

    private companion object {
        const val JSON = "application/json"
        /** The listing page's details, in the order that it shows them. */
        val DETAILS = listOf("Updated", "Size", "Installs", "Current Version", "Requires Android")

        fun read(dir: File, name: String): JsonElement = Gson().fromJson(File(dir, name).readText(), JsonElement::class.java)
        fun JsonObject.text(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
        fun String.decode(): String = URLDecoder.decode(this, "UTF-8")
        fun String.html() = replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    }
}
