// Stand-in for the Discord client's activities (a host, not rebuilt): prints what it is asked to show or send.
package gg.brivodor.lib.discordgamesdk.activity

enum class ActivityJoinRequestReply { NO, YES, IGNORE }

class ActivityManager {
    fun updateActivity(details: String?, state: String?, partyId: String?, joinSecret: String?) =
        println("[discord] activity details=\"$details\" state=\"$state\" party=$partyId secret=$joinSecret")

    fun clearActivity() = println("[discord] activity cleared")

    fun sendRequestReply(userId: Long, reply: ActivityJoinRequestReply) = println("[discord] reply $reply to user $userId")
}
