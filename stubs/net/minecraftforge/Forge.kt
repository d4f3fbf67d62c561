// Stand-in for the mod loader's hooks (Forge, a host program, not rebuilt): the mod list, an event bus with the client events the mod needs, and server joining.
package net.minecraftforge.fml

import net.minecraft.client.Minecraft
import net.minecraft.client.ServerData
import net.minecraft.client.gui.GuiScreen
import java.util.concurrent.CopyOnWriteArrayList

class ModContainer(val modId: String, val name: String)

object Loader {
    val activeModList = mutableListOf<ModContainer>()
    @JvmStatic fun instance() = this
}

@Target(AnnotationTarget.FUNCTION)
annotation class SubscribeEvent

/** Once a client tick. */
class ClientTickEvent

/** After the screen, or the game view, is drawn. */
class DrawOverlayEvent(val mouseX: Int, val mouseY: Int)

/** A mouse click before the screen gets it; a canceled one goes no further. */
class MouseClickEvent(val mouseX: Int, val mouseY: Int, val button: Int) {
    var isCanceled = false
}

/** Before a screen is shown (null: the game view); the screen left in [gui] is the one shown. */
class GuiOpenEvent(var gui: GuiScreen?)

/** Before the world is unloaded. */
class WorldUnloadEvent

class EventBus {
    private val listeners = CopyOnWriteArrayList<Any>()

    fun register(target: Any) { listeners.add(target) }

    /** Calls each registered method marked [SubscribeEvent] that takes this event. */
    fun post(event: Any) = listeners.forEach { target ->
        target.javaClass.methods.filter { it.isAnnotationPresent(SubscribeEvent::class.java) && it.parameterTypes.singleOrNull() == event.javaClass }
            .forEach { it.invoke(target, event) }
    }
}

object MinecraftForge {
    @JvmField val EVENT_BUS = EventBus()
}

object FMLClientHandler {
    @JvmStatic fun instance() = this

    fun connectToServer(screen: GuiScreen?, serverData: ServerData) {
        println("[host] connecting to ${serverData.field_78845_b}")
        Minecraft.func_71410_x().currentServerData = serverData
        Minecraft.func_71410_x().realms = false
        Minecraft.func_71410_x().func_147108_a(null)
    }
}
