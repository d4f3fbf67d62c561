/*
 * Holds chat channels and their messages as the server reports them, and tells the friends screen
 * of each change when that screen exists. handle runs on the client thread and keeps the maps in
 * step: messages are stored only for known channels, and removing a channel drops its messages.
 * createGroup waits for the channel packet whose name matches the request.
 */
package gg.brivodor.network.connectionmanager.chat

import com.sparkuniverse.toolbox.chat.model.Channel
import com.sparkuniverse.toolbox.chat.model.Message
import gg.brivodor.connectionmanager.common.packet.*
import gg.brivodor.gui.friends.FriendsGui
import gg.brivodor.network.connectionmanager.ConnectionManager
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chat channels, by id, and their messages.
 */
class ChatManager(private val connectionManager: ConnectionManager) {
    /**
     * Sorted by id, so getChannels returns channels in ascending id order.
     */
    private val channels = ConcurrentSkipListMap<Long, Channel>()
    /**
     * The lists are CopyOnWriteArrayList, so reading a list from getMessages while a message is
     * added does not throw ConcurrentModificationException.
     */
    private val messages = ConcurrentHashMap<Long, MutableList<Message>>()
    private val pendingGroups = ConcurrentHashMap<String, CompletableFuture<Channel>>()

    fun getChannels(): Collection<Channel> = channels.values

    fun getChannel(id: Long): Channel? = channels[id]

    fun getMessages(channelId: Long): List<Message> = messages[channelId].orEmpty()

    /** Completes with the new channel once the server makes it. */
    fun createGroup(name: String, members: Set<UUID>): CompletableFuture<Channel> {
        val future = CompletableFuture<Channel>()
        // Keyed by name, so a later request with the same name takes the same slot.
        pendingGroups[name] = future
        if (!connectionManager.send(ChatChannelCreatePacket(name, members))) {
            pendingGroups.remove(name)
            // With no open connection the future fails at once and nothing is left pending.
            future.completeExceptionally(IllegalStateException("Not connected"))
        }
        return future
    }

    fun handle(packet: Packet) {
        val gui = FriendsGui.getInstance()
        when (packet) {
            is ChatChannelPacket -> {
                // put returns the old channel, so a non-null result means an update rather than a
                // new channel.
                val known = channels.put(packet.channel.id, packet.channel) != null
                pendingGroups.remove(packet.channel.name)?.complete(packet.channel)
                if (known) gui?.updateChannelInfo(packet.channel) else gui?.onNewChatChannel(packet.channel)
            }
            is ChatChannelRemovePacket -> {
                // An unknown channel id ends handling here, before messages or the screen are
                // touched.
                channels.remove(packet.channelId) ?: return
                messages.remove(packet.channelId)
                gui?.deleteGroup(packet.channelId)
            }
            is ChatMessagePacket -> {
                val channel = channels[packet.message.channelId] ?: return
                val list = messages.getOrPut(channel.id) { CopyOnWriteArrayList() }
                // A message whose id is already in the list is ignored, so a repeated packet is
                // not shown twice.
                if (list.any { it.id == packet.message.id }) return
                list.add(packet.message)
                gui?.handleMessagePacket(packet.message, channel)
            }
            is ChatMessageDeletePacket -> {
                val list = messages[packet.channelId] ?: return
                val message = list.find { it.id == packet.messageId } ?: return
                list.remove(message)
                gui?.onMessageDeleted(message)
            }
            is ChatReadStatePacket -> {
                // The same read flag is applied to every stored message in the channel.
                messages[packet.channelId]?.forEach { it.read = packet.read }
                gui?.updateReadStates()
            }
            else -> {}
        }
    }
}
