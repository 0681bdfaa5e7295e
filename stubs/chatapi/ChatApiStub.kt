// Stand-in for the chat service's Web API, which can't be had here: a small HTTP server on
// loopback with the methods the app calls (auth.test, team.info, conversations.list,
// conversations.history, chat.delete), working on the workspaces of a JSON data file (its format
// is in README.md), which it holds in memory. Alone: java -cp <class path> chatapi.ChatApiStubKt <data file> [port]
package chatapi

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class Message(val ts: String, val user: String, val text: String)
class Channel(val id: String, val name: String, val messages: MutableList<Message>)
class Workspace(val token: String, val name: String, val user: String, val icon: String?, val channels: List<Channel>)
class ChatData(val workspaces: List<Workspace>)

class ChatApiStub(dataFile: File, port: Int = 0) {
    private val data = Gson().fromJson(dataFile.readText(), ChatData::class.java)
    private val server: HttpServer

    val baseUrl: String
        get() = "http://${server.address.hostString}:${server.address.port}/api/"

    init {
        // Without it, each answer waits some 40 ms for the client's delayed acknowledgement.
        System.setProperty("sun.net.httpserver.nodelay", "true")
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/api/") { exchange ->
            val params = parse(exchange.requestURI.rawQuery) + parse(exchange.requestBody.readBytes().decodeToString())
            val body = synchronized(data) {
                Gson().toJson(answer(exchange.requestURI.path.removePrefix("/api/"), params))
            }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun parse(form: String?) = form.orEmpty().split('&').filter { it.contains('=') }.associate {
        val (key, value) = it.split('=', limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun error(error: String) = mapOf("ok" to false, "error" to error)

    private fun answer(method: String, params: Map<String, String>): Map<String, Any?> {
        val workspace = data.workspaces.find { it.token == params["token"] } ?: return error("invalid_auth")
        val channel = workspace.channels.find { it.id == params["channel"] }
        return when (method) {
            "auth.test" -> mapOf("ok" to true, "team" to workspace.name, "user_id" to workspace.user)
            "team.info" -> mapOf("ok" to true, "team" to mapOf("name" to workspace.name, "icon" to mapOf("image_68" to workspace.icon)))
            "conversations.list" -> mapOf("ok" to true, "channels" to workspace.channels.map { mapOf("id" to it.id, "name" to it.name) })
            "conversations.history" -> if (channel == null) error("channel_not_found") else history(channel, params)
            "chat.delete" -> {
                val message = channel?.messages?.find { it.ts == params["ts"] }
                when {
                    channel == null -> error("channel_not_found")
                    message == null -> error("message_not_found")
                    message.user != workspace.user -> error("cant_delete_message")
                    else -> {
                        channel.messages.remove(message)
                        mapOf("ok" to true, "channel" to channel.id, "ts" to message.ts)
                    }
                }
            }
            else -> error("unknown_method")
        }
    }

    // Newest first; latest and oldest are exclusive bounds; has_more tells of messages past the limit.
    private fun history(channel: Channel, params: Map<String, String>): Map<String, Any?> {
        val latest = params["latest"]?.toBigDecimalOrNull()
        val oldest = params["oldest"]?.toBigDecimalOrNull()
        val limit = params["limit"]?.toIntOrNull()?.takeIf { it > 0 } ?: 100
        val found = channel.messages
            .filter { (latest == null || it.ts.toBigDecimal() < latest) && (oldest == null || it.ts.toBigDecimal() > oldest) }
            .sortedByDescending { it.ts.toBigDecimal() }
        // Paging works only through latest and oldest: a cursor parameter is ignored and no
        // response_metadata.next_cursor is sent, unlike the real conversations.history, which
        // pages by cursor.
        val page = found.take(limit).map { mapOf("type" to "message", "ts" to it.ts, "user" to it.user, "text" to it.text) }
        return mapOf("ok" to true, "messages" to page, "has_more" to (found.size > limit))
    }
}

fun main(args: Array<String>) {
    val stub = ChatApiStub(File(args[0]), args.getOrNull(1)?.toInt() ?: 0).start()
    println("Chat API stand-in at " + stub.baseUrl)
}
