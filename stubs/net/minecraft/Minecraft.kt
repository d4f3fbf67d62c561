// Stand-in for Minecraft's client (a host program, not rebuilt): the state the mod reads, driven by the host console.
package net.minecraft.client

import gg.brivodor.mixins.transformers.server.integrated.LanConnectionsAccessor
import net.minecraft.client.gui.GuiScreen
import net.minecraft.entity.player.EntityPlayerMP
import net.minecraft.world.World
import net.minecraftforge.fml.GuiOpenEvent
import net.minecraftforge.fml.MinecraftForge
import java.util.concurrent.ConcurrentLinkedQueue

class Minecraft(val session: Session) {
    /** The screen shown, or null for the game view. */
    @JvmField var field_71462_r: GuiScreen? = null
    @JvmField var field_71441_e: World? = null
    @JvmField var field_71443_c = 600
    @JvmField var field_71440_d = 400
    var integratedServer: IntegratedServer? = null
    var currentServerData: ServerData? = null
    var realms = false
    private val tasks = ConcurrentLinkedQueue<Runnable>()

    /**
     * Minecraft returns early on a cancelled open event, shows its title menu for a null screen
     * while no world is loaded, and skips the close call when the same screen is shown again; none
     * of these happens here.
     */
    fun func_147108_a(screen: GuiScreen?) {
        val shown = GuiOpenEvent(screen).also { MinecraftForge.EVENT_BUS.post(it) }.gui
        field_71462_r?.onGuiClosed()
        field_71462_r = shown
        shown?.setWorldAndResolution(this, field_71443_c, field_71440_d)
    }

    fun func_71401_C() = integratedServer
    fun func_147104_D() = currentServerData
    fun func_181540_al() = realms
    fun func_110432_I() = session

    /** Queues a task for the client thread. */
    fun func_152344_a(task: Runnable) { tasks.add(task) }

    fun runScheduledTasks() { while (true) (tasks.poll() ?: break).run() }

    companion object {
        lateinit var instance: Minecraft
        @JvmStatic fun func_71410_x() = instance
    }
}

class Session(private val username: String, private val playerId: String) {
    fun func_111285_a() = username
    fun func_148255_b() = playerId
}

class ServerData(@JvmField val field_78847_a: String, @JvmField val field_78845_b: String, @JvmField val field_82822_g: Boolean)

class IntegratedServer {
    private val playerList = PlayerList()
    fun func_184103_al() = playerList
}

class PlayerList : LanConnectionsAccessor {
    override val playerEntityList = mutableListOf<EntityPlayerMP>()
}
