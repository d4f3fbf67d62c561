// Stand-in for the Discord client (a host, not rebuilt): prints what it is asked to show or send; the host console raises its events.
package gg.brivodor.lib.discordgamesdk

import gg.brivodor.lib.discordgamesdk.activity.ActivityManager
import gg.brivodor.lib.discordgamesdk.user.DiscordUser

interface DiscordEventAdapter {
    fun onActivityJoinRequest(user: DiscordUser)
    fun onActivityJoin(secret: String)
}

class Core(val events: DiscordEventAdapter) {
    private val activityManager = ActivityManager()

    init { current = this }

    fun activityManager() = activityManager

    companion object {
        /** The client the mod opened last, for the host console's events. */
        @Volatile var current: Core? = null
    }
}
