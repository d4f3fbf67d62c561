/*
 * Files each relationship under the other player's UUID in the map that matches its type, state
 * and direction, and tells the friends screen. Friend requests go to the server and complete a
 * future keyed by the target when the server responds; a response of SENT also records a pending
 * outgoing request. block sends its packet and files the block locally right away, without waiting
 * for the server.
 */
package gg.brivodor.network.connectionmanager.relationship

import com.sparkuniverse.toolbox.relationships.enums.RelationshipState
import com.sparkuniverse.toolbox.relationships.enums.RelationshipType
import gg.brivodor.connectionmanager.common.model.relationships.Relationship
import gg.brivodor.connectionmanager.common.packet.RelationshipCreatePacket
import gg.brivodor.connectionmanager.common.packet.RelationshipCreateResponsePacket
import gg.brivodor.gui.friends.FriendsGui
import gg.brivodor.network.connectionmanager.ConnectionManager
import gg.brivodor.util.UUIDUtil
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * The player's relationships, each other player in at most one of the maps.
 */
class RelationshipManager(private val connectionManager: ConnectionManager) {
    val friends = ConcurrentHashMap<UUID, Relationship>()
    val outgoingFriendRequests = ConcurrentHashMap<UUID, Relationship>()
    val incomingFriendRequests = ConcurrentHashMap<UUID, Relationship>()
    val blockedByMe = ConcurrentHashMap<UUID, Relationship>()
    val blockedMe = ConcurrentHashMap<UUID, Relationship>()
    private val pendingRequests = ConcurrentHashMap<UUID, CompletableFuture<FriendRequestResponse>>()

    /**
     * The future is keyed by the target, so a second request to the same player takes the first
     * one's slot.
     */
    fun addFriend(uuid: UUID): CompletableFuture<FriendRequestResponse> {
        val future = CompletableFuture<FriendRequestResponse>()
        pendingRequests[uuid] = future
        if (!connectionManager.send(RelationshipCreatePacket(uuid, RelationshipType.FRIENDS))) {
            pendingRequests.remove(uuid)
            // With no connection the future still completes normally, with ERROR_UNHANDLED and the
            // message "Not connected".
            future.complete(FriendRequestResponse(FriendRequestState.ERROR_UNHANDLED, "Not connected"))
        }
        return future
    }

    fun block(uuid: UUID) {
        connectionManager.send(RelationshipCreatePacket(uuid, RelationshipType.BLOCKED))
        update(Relationship(UUIDUtil.getClientUUID(), uuid, RelationshipType.BLOCKED, RelationshipState.VERIFIED))
    }

    fun handle(packet: RelationshipCreateResponsePacket) {
        // valueOf throws IllegalArgumentException when the state name is not SENT or
        // ERROR_UNHANDLED.
        val state = FriendRequestState.valueOf(packet.state)
        if (state == FriendRequestState.SENT) {
            update(Relationship(UUIDUtil.getClientUUID(), packet.targetUuid, RelationshipType.FRIENDS, RelationshipState.PENDING))
        }
        // A null message from the server becomes an empty string.
        pendingRequests.remove(packet.targetUuid)?.complete(FriendRequestResponse(state, packet.message ?: ""))
    }

    /** Files the relationship under the other player; a NEUTRAL one only removes them. */
    fun update(relationship: Relationship) {
        // Direction is judged against the client UUID; the other player is whichever side is not
        // the client.
        val outgoing = relationship.senderUuid == UUIDUtil.getClientUUID()
        val other = if (outgoing) relationship.targetUuid else relationship.senderUuid
        // Removing from all five maps first keeps each player in at most one of them.
        listOf(friends, outgoingFriendRequests, incomingFriendRequests, blockedByMe, blockedMe).forEach { it.remove(other) }
        // For example, a FRIENDS relationship from the client to X in state PENDING lands in
        // outgoingFriendRequests under X, and in friends once it is VERIFIED.
        val map = when {
            relationship.type == RelationshipType.BLOCKED -> if (outgoing) blockedByMe else blockedMe
            relationship.type == RelationshipType.NEUTRAL -> null
            relationship.state == RelationshipState.VERIFIED -> friends
            else -> if (outgoing) outgoingFriendRequests else incomingFriendRequests
        }
        map?.put(other, relationship)
        FriendsGui.getInstance()?.updateRelationship(other, relationship)
    }
}

enum class FriendRequestState { SENT, ERROR_UNHANDLED }

class FriendRequestResponse(val friendRequestState: FriendRequestState, val message: String)
