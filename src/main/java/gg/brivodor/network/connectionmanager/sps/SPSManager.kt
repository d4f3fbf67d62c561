/*
 * Tracks the hosted session and the world settings chosen for it, and sends the whole state to the
 * network after each change. Nothing is sent while there is no session, although
 * updateWorldSettings still stores the settings and applies them to a loaded world.
 * closeLocalSession clears everything and sends an inactive packet; unloading the world calls it
 * when a session is open.
 */
package gg.brivodor.network.connectionmanager.sps

import gg.brivodor.connectionmanager.common.packet.SPSSessionPacket
import gg.brivodor.network.connectionmanager.ConnectionManager
import gg.brivodor.universal.UMinecraft
import net.minecraft.world.EnumDifficulty
import net.minecraft.world.GameType
import net.minecraftforge.fml.SubscribeEvent
import net.minecraftforge.fml.WorldUnloadEvent
import java.util.UUID

/**
 * The world the player hosts. Each change goes to the world and the network; the settings stay
 * stored until the session closes.
 */
class SPSManager(private val connectionManager: ConnectionManager) {
    private var localSession: SPSSession? = null

    var difficulty: EnumDifficulty? = null
        private set
    var currentGameMode: GameType? = null
        private set
    private var allowCheats: Boolean? = null

    /** The stored setting, else the world's. */
    val isAllowCheats get() = allowCheats ?: UMinecraft.getWorld()?.func_72912_H()?.func_76086_u() ?: false

    fun getLocalSession() = localSession

    fun startLocalSession() {
        // Replaces any existing session, and with it the invited users, with an empty one.
        localSession = SPSSession()
        sendSession()
    }

    fun updateInvitedUsers(users: Set<UUID>) {
        // toSet takes a snapshot, so later changes to the caller's set are not sent; with no
        // session this does nothing.
        localSession?.invitedUsers = users.toSet()
        sendSession()
    }

    fun updateWorldSettings(cheats: Boolean, gameType: GameType, difficulty: EnumDifficulty) {
        allowCheats = cheats
        currentGameMode = gameType
        this.difficulty = difficulty
        // The three settings are applied to the world's info object only when a world is loaded.
        UMinecraft.getWorld()?.func_72912_H()?.run { func_76060_a(gameType); func_176121_c(cheats); func_176144_a(difficulty) }
        sendSession()
    }

    /** A session ends with its world. */
    @SubscribeEvent
    fun worldUnload(event: WorldUnloadEvent) {
        if (localSession != null) closeLocalSession()
    }

    fun closeLocalSession() {
        localSession = null
        allowCheats = null
        currentGameMode = null
        difficulty = null
        // An inactive packet with no users, no game mode, no difficulty and cheats off.
        connectionManager.send(SPSSessionPacket(false, emptySet(), null, null, false))
    }

    private fun sendSession() {
        val session = localSession ?: return
        // The game mode and difficulty go out as enum names, or null when they were never set.
        connectionManager.send(SPSSessionPacket(true, session.invitedUsers, currentGameMode?.name, difficulty?.name, isAllowCheats))
    }
}

class SPSSession(var invitedUsers: Set<UUID> = emptySet())
