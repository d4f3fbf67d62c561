// Stand-in for the network's server (a game's server, not rebuilt): a WebSocket server that prints what it gets and answers as the README describes.
package networkstandin

import com.sparkuniverse.toolbox.chat.model.Channel
import com.sparkuniverse.toolbox.chat.model.ChannelType
import com.sparkuniverse.toolbox.relationships.enums.RelationshipType
import gg.brivodor.connectionmanager.common.packet.*
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID

/** Users come from [usersFile] (`NAME UUID` a line); after authenticating, a client gets the lines of [stateFile]. */
class NetworkServer(port: Int, usersFile: File, private val stateFile: File?) : WebSocketServer(InetSocketAddress("localhost", port)) {
    private val users = usersFile.readLines().filter { it.isNotBlank() }.map { it.trim().split(Regex("\\s+")) }.associate { it[0] to UUID.fromString(it[1]) }
    private val clients = java.util.concurrent.ConcurrentHashMap<WebSocket, UUID>()
    private var nextChannelId = 1 + (stateFile?.readLines()?.mapNotNull { (Packets.decode(it) as? ChatChannelPacket)?.channel?.id }?.maxOrNull() ?: 0)

    init { isReuseAddr = true }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) = println("[network] client connected")
    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) = println("[network] client disconnected")
    override fun onError(conn: WebSocket?, ex: Exception) = println("[network] error: $ex")
    override fun onStart() = println("[network] listening on port $port")

    override fun onMessage(conn: WebSocket, message: String) {
        println("[network] got $message")
        when (val packet = Packets.decode(message)) {
            is ConnectionAuthenticatePacket -> {
                clients[conn] = packet.uuid
                send(conn, packet)
                stateFile?.readLines()?.filter { it.isNotBlank() }?.forEach { conn.send(it) }
            }
            is ProfileLookupPacket -> {
                val user = users.entries.firstOrNull { it.key.equals(packet.name, true) || it.value == packet.uuid }
                send(conn, ProfileLookupPacket(user?.key ?: packet.name, user?.value))
            }
            is RelationshipCreatePacket -> if (packet.type == RelationshipType.FRIENDS) send(conn, RelationshipCreateResponsePacket(packet.targetUuid, "SENT", null))
            is ChatChannelCreatePacket -> send(conn, ChatChannelPacket(Channel(nextChannelId++, ChannelType.GROUP_DIRECT_MESSAGE, packet.name, packet.members + clients.getValue(conn))))
            else -> {}
        }
    }

    private fun send(conn: WebSocket, packet: Packet) = conn.send(Packets.encode(packet).also { println("[network] sent $it") })
}

/** Arguments: PORT USERS_FILE [STATE_FILE]. Each line typed on standard input goes to every client as it is. */
fun main(args: Array<String>) {
    val server = NetworkServer(args[0].toInt(), File(args[1]), args.getOrNull(2)?.let(::File))
    server.start()
    generateSequence(::readLine).filter { it.isNotBlank() }.forEach { server.broadcast(it) }
}
