// Stand-in for the Discord client's users (a host, not rebuilt).
package gg.brivodor.lib.discordgamesdk.user

class DiscordUser(private val userId: Long, private val username: String, private val discriminator: String) {
    fun getUserId() = userId
    fun getUsername() = username
    fun getDiscriminator() = discriminator
}
