/*
 * Keeps the last status reported for each player and tells the friends screen when a status
 * arrives.
 */
package gg.brivodor.network.connectionmanager.profile

import gg.brivodor.connectionmanager.common.enums.ProfileStatus
import gg.brivodor.connectionmanager.common.packet.ProfileStatusPacket
import gg.brivodor.gui.friends.FriendsGui
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ProfileManager {
    private val statuses = ConcurrentHashMap<UUID, ProfileStatus>()

    /**
     * A player with no reported status counts as OFFLINE.
     */
    fun getStatus(uuid: UUID) = statuses[uuid] ?: ProfileStatus.OFFLINE

    fun handle(packet: ProfileStatusPacket) {
        // Stored before the screen is told, so the screen reading getStatus sees the new value.
        statuses[packet.uuid] = packet.status
        FriendsGui.getInstance()?.updatePlayerStatus(packet.uuid, packet.status)
    }
}
