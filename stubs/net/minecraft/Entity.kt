// Stand-in for Minecraft's server-side player (a host program, not rebuilt).
package net.minecraft.entity.player

import java.util.UUID

class EntityPlayerMP(val name: String, private val uuid: UUID) {
    fun func_110124_au() = uuid
}
