// Replacement for the network's chat models (com.sparkuniverse.toolbox), written from the mod's calls.
package com.sparkuniverse.toolbox.chat.model

import java.util.UUID

enum class ChannelType { ANNOUNCEMENT, DIRECT_MESSAGE, GROUP_DIRECT_MESSAGE }

data class Channel(val id: Long, val type: ChannelType, val name: String, val members: Set<UUID>)

data class Message(val id: Long, val channelId: Long, val sender: UUID, val contents: String, var read: Boolean = false)
