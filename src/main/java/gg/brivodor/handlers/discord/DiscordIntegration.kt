/*
 * Publishes the player's current activity to Discord through the game SDK. Each client tick works
 * out the server state, lets the first adapter whose applicable returns true fill in a fresh
 * DiscordActivity, and sends it to the SDK only when it differs from the last one sent. SDK join
 * requests go to the first applicable adapter, and join events are offered to each adapter in
 * turn. Until start creates the Core, the tick only updates the server state.
 */
package gg.brivodor.handlers.discord

import gg.brivodor.Essential
import gg.brivodor.handlers.discord.activities.RealmsActivityAdapter
import gg.brivodor.handlers.discord.activities.ThirdPartyActivityAdapter
import gg.brivodor.lib.discordgamesdk.Core
import gg.brivodor.lib.discordgamesdk.DiscordEventAdapter
import gg.brivodor.lib.discordgamesdk.user.DiscordUser
import gg.brivodor.util.executor
import net.minecraft.client.Minecraft
import net.minecraft.client.ServerData
import net.minecraftforge.fml.ClientTickEvent
import net.minecraftforge.fml.FMLClientHandler
import net.minecraftforge.fml.SubscribeEvent

/**
 * Shows on Discord what the player is doing, through the first adapter that applies, and routes
 * join requests and joins to it.
 */
object DiscordIntegration : DiscordEventAdapter {
    interface Provider {
        fun next(action: (Core) -> Unit)
        fun joinServer(address: String, name: String, flag: Boolean)
    }

    interface ActivityAdapter {
        fun applicable(): Boolean
        fun update(core: Core, activity: DiscordActivity)
        /**
         * By default an adapter ignores join requests and handles no join.
         */
        fun requestJoin(user: DiscordUser) {}
        fun join(joinSecret: String, peerId: Long) = false
    }

    enum class ServerStateType { REALMS, THIRD_PARTY_MULTIPLAYER }

    class ServerState(val type: ServerStateType, val ip: String)

    /**
     * Recomputed on every tick, whether or not start has been called.
     */
    var currentServerState: ServerState? = null
        private set

    private var core: Core? = null
    private var activity: DiscordActivity? = null

    private val provider = object : Provider {
        // Drops the action when there is no Core yet; otherwise it runs later on the client's
        // executor instead of on the calling thread.
        override fun next(action: (Core) -> Unit) {
            val core = core ?: return
            Minecraft.func_71410_x().executor.execute { action(core) }
        }

        override fun joinServer(address: String, name: String, flag: Boolean) =
            FMLClientHandler.instance().connectToServer(null, ServerData(name, address, flag))
    }

    /**
     * List order is priority order: the Realms adapter is asked before the third-party one.
     */
    private val adapters = listOf(RealmsActivityAdapter(provider), ThirdPartyActivityAdapter(provider))

    fun start() {
        core = Core(this)
    }

    @SubscribeEvent
    fun tick(event: ClientTickEvent) {
        val mc = Minecraft.func_71410_x()
        val server = mc.func_147104_D()
        currentServerState = when {
            // In this branch the address is the server's field, or an empty string when there is
            // no server entry.
            mc.func_181540_al() -> ServerState(ServerStateType.REALMS, server?.field_78845_b ?: "")
            server != null -> ServerState(ServerStateType.THIRD_PARTY_MULTIPLAYER, server.field_78845_b)
            else -> null
        }
        val core = core ?: return
        // Each tick builds a new activity, so adapters always fill in an empty object.
        val newActivity = adapters.firstOrNull { it.applicable() }?.let { adapter -> DiscordActivity().also { adapter.update(core, it) } }
        // DiscordActivity is a data class, so this compares field by field; an unchanged activity
        // is not sent again on each tick.
        if (newActivity == activity) return
        activity = newActivity
        // Once no adapter applies, the activity is cleared a single time, and activity stays null
        // after that.
        if (newActivity == null) core.activityManager().clearActivity()
        else core.activityManager().updateActivity(newActivity.details, newActivity.state, newActivity.partyId, newActivity.joinSecret)
    }

    override fun onActivityJoinRequest(user: DiscordUser) {
        adapters.firstOrNull { it.applicable() }?.requestJoin(user)
    }

    override fun onActivityJoin(secret: String) {
        // none stops at the first adapter that returns true; the peer id is always passed as 0.
        if (adapters.none { it.join(secret, 0) }) Essential.logger.info("Discord join secret not handled: $secret")
    }
}

data class DiscordActivity(var details: String? = null, var state: String? = null, var partyId: String? = null, var joinSecret: String? = null)
