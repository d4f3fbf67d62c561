// Replacement for the network's packets (gg.brivodor.connectionmanager.common): one text frame a packet, its class's simple name, a space and its JSON.
package gg.brivodor.connectionmanager.common.packet

import com.google.gson.Gson
import com.sparkuniverse.toolbox.chat.model.Channel
import com.sparkuniverse.toolbox.chat.model.Message
import com.sparkuniverse.toolbox.relationships.enums.RelationshipType
import gg.brivodor.connectionmanager.common.enums.ProfileStatus
import gg.brivodor.connectionmanager.common.model.cosmetics.Cosmetic
import gg.brivodor.connectionmanager.common.model.relationships.Relationship
import gg.brivodor.connectionmanager.common.packet.social.SocialInviteToServerCancelPacket
import gg.brivodor.connectionmanager.common.packet.social.SocialInviteToServerPacket
import java.util.UUID

abstract class Packet

/** Sent by the client to authenticate; the server sends it back once accepted. */
class ConnectionAuthenticatePacket(val uuid: UUID, val name: String) : Packet()

/** Asks for the other half of a name or UUID; the answer has both, or a null UUID for an unknown name. */
class ProfileLookupPacket(val name: String?, val uuid: UUID?) : Packet()
class ProfileStatusPacket(val uuid: UUID, val status: ProfileStatus) : Packet()

class RelationshipPacket(val relationship: Relationship) : Packet()
class RelationshipCreatePacket(val targetUuid: UUID, val type: RelationshipType) : Packet()
class RelationshipCreateResponsePacket(val targetUuid: UUID, val state: String, val message: String?) : Packet()

/** A new channel, or new details of a known one. */
class ChatChannelPacket(val channel: Channel) : Packet()
class ChatChannelCreatePacket(val name: String, val members: Set<UUID>) : Packet()
class ChatChannelRemovePacket(val channelId: Long) : Packet()
class ChatMessagePacket(val message: Message) : Packet()
class ChatMessageDeletePacket(val channelId: Long, val messageId: Long) : Packet()
class ChatReadStatePacket(val channelId: Long, val read: Boolean) : Packet()

class CosmeticsPacket(val cosmetics: List<Cosmetic>) : Packet()

/** The hosted world as it now stands; sent on each change, with active false once it closes. */
class SPSSessionPacket(val active: Boolean, val invitedUsers: Set<UUID>, val gameMode: String?, val difficulty: String?, val cheats: Boolean) : Packet()

object Packets {
    private val gson = Gson()
    private val types = listOf(
        ConnectionAuthenticatePacket::class, ProfileLookupPacket::class, ProfileStatusPacket::class, RelationshipPacket::class,
        RelationshipCreatePacket::class, RelationshipCreateResponsePacket::class, ChatChannelPacket::class, ChatChannelCreatePacket::class,
        ChatChannelRemovePacket::class, ChatMessagePacket::class, ChatMessageDeletePacket::class, ChatReadStatePacket::class,
        CosmeticsPacket::class, SPSSessionPacket::class, SocialInviteToServerPacket::class, SocialInviteToServerCancelPacket::class
    ).associateBy { it.java.simpleName }

    fun encode(packet: Packet) = packet.javaClass.simpleName + " " + gson.toJson(packet)

    /** Null for a line that names no packet. */
    fun decode(line: String): Packet? {
        val type = types[line.substringBefore(' ')] ?: return null
        return gson.fromJson(line.substringAfter(' ', "{}"), type.java)
    }
}
