/*
 * Owns the network managers and the single WebSocket connection they send through. connect
 * replaces any previous socket, sends an authenticate packet when the socket opens, and waits up
 * to 5 seconds for it to open. Incoming text is decoded on the socket's thread, then moved to the
 * client executor, where handle passes each packet to the manager that deals with its type.
 * isAuthenticated becomes true only when an authenticate packet comes back, and false again on
 * close.
 */
package gg.brivodor.network.connectionmanager

import gg.brivodor.Essential
import gg.brivodor.connectionmanager.common.packet.*
import gg.brivodor.network.connectionmanager.chat.ChatManager
import gg.brivodor.network.connectionmanager.cosmetics.CosmeticsManager
import gg.brivodor.network.connectionmanager.profile.ProfileManager
import gg.brivodor.network.connectionmanager.relationship.RelationshipManager
import gg.brivodor.network.connectionmanager.social.SocialManager
import gg.brivodor.network.connectionmanager.sps.SPSManager
import gg.brivodor.util.UUIDUtil
import gg.brivodor.util.executor
import net.minecraft.client.Minecraft
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI
import java.util.concurrent.TimeUnit

/**
 * The connection to the network, at the URL of the `essential.cm.url` system property. Packets
 * from the server are handled on the client thread.
 */
class ConnectionManager {
    val relationshipManager = RelationshipManager(this)
    val profileManager = ProfileManager()
    val chatManager = ChatManager(this)
    val spsManager = SPSManager(this)
    val socialManager = SocialManager()
    val cosmeticsManager = CosmeticsManager()

    /**
     * Volatile because the socket callbacks and the client thread both read and write it.
     */
    @Volatile
    private var client: WebSocketClient? = null

    @Volatile
    var isAuthenticated = false
        private set

    val isOpen get() = client?.isOpen == true

    fun connect() {
        // Closing first keeps at most one live client; its close callback also clears
        // isAuthenticated.
        close(CloseReason.RECONNECT)
        val url = URI(System.getProperty("essential.cm.url", "ws://localhost:8025"))
        val session = Minecraft.func_71410_x().func_110432_I()
        val newClient = object : WebSocketClient(url) {
            // The packet carries the client UUID and a value read from the game session.
            override fun onOpen(handshake: ServerHandshake) = send(Packets.encode(ConnectionAuthenticatePacket(UUIDUtil.getClientUUID(), session.func_111285_a())))
            override fun onMessage(message: String) {
                // Packets that decode to null are logged and dropped.
                val packet = Packets.decode(message) ?: return Essential.logger.warn("Unknown packet: $message")
                Minecraft.func_71410_x().executor.execute { handle(packet) }
            }
            override fun onClose(code: Int, reason: String?, remote: Boolean) { isAuthenticated = false }
            override fun onError(ex: Exception) = Essential.logger.warn("Connection error: $ex")
        }
        client = newClient
        // A timeout is only logged; the unopened client stays set, so isOpen is false and send
        // returns false.
        if (!newClient.connectBlocking(5, TimeUnit.SECONDS)) Essential.logger.warn("Could not connect to $url")
    }

    fun close(reason: CloseReason) {
        isAuthenticated = false
        // Code 1000 is the WebSocket normal-closure code, and the reason's name goes out as the
        // close text.
        client?.close(1000, reason.name)
        client = null
    }

    /** Returns false when there is no open connection to send on. */
    fun send(packet: Packet): Boolean {
        // Checking isOpen here means a socket that is still connecting or already closed is never
        // sent to.
        val open = client?.takeIf { it.isOpen } ?: return false
        open.send(Packets.encode(packet))
        return true
    }

    private fun handle(packet: Packet) {
        when (packet) {
            is ConnectionAuthenticatePacket -> isAuthenticated = true
            is ProfileLookupPacket -> UUIDUtil.handle(packet)
            is ProfileStatusPacket -> profileManager.handle(packet)
            is RelationshipPacket -> relationshipManager.update(packet.relationship)
            is RelationshipCreateResponsePacket -> relationshipManager.handle(packet)
            is CosmeticsPacket -> cosmeticsManager.cosmetics = packet.cosmetics
            else -> chatManager.handle(packet)
        }
    }
}

enum class CloseReason { NOT_AUTHENTICATED, RECONNECT }
