/*
 * Fills the Discord activity for Realms sessions: applicable() matches only the REALMS server
 * state type, and update() then sets fixed details and state text that carry no server address.
 */
package gg.brivodor.handlers.discord.activities

import gg.brivodor.handlers.discord.DiscordActivity
import gg.brivodor.handlers.discord.DiscordIntegration
import gg.brivodor.lib.discordgamesdk.Core

class RealmsActivityAdapter(val provider: DiscordIntegration.Provider) : DiscordIntegration.ActivityAdapter {
    override fun applicable(): Boolean {
        return DiscordIntegration.currentServerState?.type === DiscordIntegration.ServerStateType.REALMS
    }

    override fun update(core: Core, activity: DiscordActivity) {
        activity.details = "Playing Minecraft"
        activity.state = "Multiplayer: Realms"
    }
}
