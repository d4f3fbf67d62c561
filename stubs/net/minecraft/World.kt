// Stand-in for Minecraft's world, its settings, difficulties and game modes (a host program, not rebuilt).
package net.minecraft.world

class World(private val info: WorldInfo) {
    fun func_72912_H() = info
    fun func_175659_aa() = info.difficulty
}

class WorldInfo(private var gameType: GameType, private var cheats: Boolean, private val difficultyLocked: Boolean, var difficulty: EnumDifficulty) {
    fun func_76077_q() = gameType
    fun func_76060_a(type: GameType) { gameType = type }
    fun func_76086_u() = cheats
    fun func_176121_c(allow: Boolean) { cheats = allow }
    fun func_176123_z() = difficultyLocked
    fun func_176144_a(difficulty: EnumDifficulty) { this.difficulty = difficulty }
}

enum class EnumDifficulty(private val id: Int) {
    PEACEFUL(0), EASY(1), NORMAL(2), HARD(3);

    fun func_151525_a() = id

    companion object {
        @JvmStatic fun func_151523_a(id: Int) = values()[id % values().size]
    }
}

/**
 * Minecraft's enum also has a not-set value with id -1, which is absent here.
 */
enum class GameType(private val id: Int) {
    SURVIVAL(0), CREATIVE(1), ADVENTURE(2), SPECTATOR(3);

    fun func_77148_a() = id
}
