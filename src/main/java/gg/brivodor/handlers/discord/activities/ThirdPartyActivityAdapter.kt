/*
 * Drives the Discord activity while on a third-party multiplayer server and handles Discord join
 * requests and joins for it. applicable() matches only the THIRD_PARTY_MULTIPLAYER server state
 * type. update() sets a party id and a join secret of the form "server|<ip>", which join() later
 * parses to connect. requestJoin() answers Discord either at once or through an in-game
 * notification, depending on the sendServerUpdates setting, and every reply goes through
 * provider.next.
 */
package gg.brivodor.handlers.discord.activities

import gg.brivodor.Essential
import gg.brivodor.api.gui.Notifications
import gg.brivodor.handlers.discord.DiscordActivity
import gg.brivodor.handlers.discord.DiscordIntegration
import gg.brivodor.lib.discordgamesdk.Core
import gg.brivodor.lib.discordgamesdk.activity.ActivityJoinRequestReply
import gg.brivodor.lib.discordgamesdk.user.DiscordUser
import gg.brivodor.universal.UMinecraft
import gg.brivodor.util.executor

class ThirdPartyActivityAdapter(val provider: DiscordIntegration.Provider) : DiscordIntegration.ActivityAdapter {
    override fun applicable(): Boolean {
        return DiscordIntegration.currentServerState?.type === DiscordIntegration.ServerStateType.THIRD_PARTY_MULTIPLAYER
    }

    override fun update(core: Core, activity: DiscordActivity) {
        activity.details = "Playing Minecraft"
        // Throws if currentServerState is null, so this expects the state that applicable()
        // checked to still be set.
        val currentServerState: DiscordIntegration.ServerState = DiscordIntegration.currentServerState!!
        val serverIP = currentServerState.ip
        val serverData = UMinecraft.getMinecraft().func_147104_D()!!
        // The party id XORs the hash codes of field_82822_g and field_78845_b, so the same pair of
        // values always gives the same id; for example, hashes 5 and 3 give "multiplayer|6".
        activity.partyId =
            "multiplayer|" + (serverData.field_82822_g.hashCode() xor serverData.field_78845_b.hashCode())
        // join() recognises this prefix and uses the rest as the address to connect to.
        activity.joinSecret = "server|$serverIP"
        // With sendServerUpdates off, the address is left out of the visible state but still goes
        // into the join secret.
        if (Essential.getInstance().config().sendServerUpdates) {
            activity.state = "Multiplayer: $serverIP"
        } else {
            activity.state = "Multiplayer"
        }
    }

    override fun requestJoin(user: DiscordUser) {
        // A request is answered only when func_147104_D() is non-null and func_181540_al() is
        // false; otherwise Discord gets no reply.
        if (UMinecraft.getMinecraft().func_147104_D() != null && !UMinecraft.getMinecraft().func_181540_al()) {
            if (Essential.getInstance().config().sendServerUpdates) {
                // With sendServerUpdates on, each request is accepted without asking the player.
                provider.next({ core -> core.activityManager().sendRequestReply(user.getUserId(), ActivityJoinRequestReply.YES) })
            } else {
                // Only the first answer given on the notification is sent back to Discord
                var sentInvite = false
                // The notification is pushed from a task on this executor rather than on the
                // calling thread.
                UMinecraft.getMinecraft().executor.execute {
                    val notifications: Notifications = Essential.getInstance().notifications()
                    notifications.push(
                        "Multiplayer Join Request",
                        user.getUsername() + "#" + user.getDiscriminator() + " has requested to join your game",
                        60f,
                        {
                            if (!sentInvite) {
                                sentInvite = true
                                provider.next({ core -> core.activityManager().sendRequestReply(user.getUserId(), ActivityJoinRequestReply.YES) })
                            }
                        },
                        {
                            if (!sentInvite) {
                                sentInvite = true
                                provider.next({ core -> core.activityManager().sendRequestReply(user.getUserId(), ActivityJoinRequestReply.NO) })
                            }
                        })
                }
            }
        }
    }

    override fun join(joinSecret: String, peerId: Long): Boolean {
        if (joinSecret.startsWith("server|")) {
            // For example, "server|host" gives "host", which is passed as both the first and
            // second arguments.
            val ip = joinSecret.substringAfter("server|")
            provider.joinServer(ip, ip, false)
            return true
        }
        // Secrets without the "server|" prefix are refused here.
        return false
    }
}
