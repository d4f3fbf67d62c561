package gg.brivodor.network.connectionmanager.social

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class SocialManager {
    /** The friends invited to each multiplayer server, by address. */
    val invitedFriendsOnServer = ConcurrentHashMap<String, Set<UUID>>()

    fun setInvitedFriendsOnServer(address: String, uuids: Set<UUID>) {
        invitedFriendsOnServer[address] = uuids.toSet()
    }
}
