// Stand-in for Minecraft's main loop and input (the host console): starts the mod as the loader would, then runs one command a line from standard input.
package net.minecraft.client.main

import gg.brivodor.Essential
import gg.brivodor.elementa.ElementaVersion
import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.WindowScreen
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.gui.common.VanillaButton
import gg.brivodor.gui.friends.FriendsGui
import gg.brivodor.gui.multiplayer.DiscoverTabButtons
import gg.brivodor.gui.onboarding.NotAuthenticatedGui
import gg.brivodor.gui.onboarding.slideshow.OnboardingSlideshow
import gg.brivodor.gui.sps.InviteFriendsPane
import gg.brivodor.gui.sps.WorldSettingsPane
import gg.brivodor.gui.studio.CosmeticStudio
import gg.brivodor.lib.discordgamesdk.Core
import gg.brivodor.lib.discordgamesdk.user.DiscordUser
import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UKeyboard
import gg.brivodor.upnp.UPnPPrivacy
import net.minecraft.client.IntegratedServer
import net.minecraft.client.Minecraft
import net.minecraft.client.ServerData
import net.minecraft.client.Session
import net.minecraft.client.gui.GuiMultiplayer
import net.minecraft.client.gui.GuiScreen
import net.minecraft.entity.player.EntityPlayerMP
import net.minecraft.world.EnumDifficulty
import net.minecraft.world.GameType
import net.minecraft.world.World
import net.minecraft.world.WorldInfo
import net.minecraftforge.fml.*
import java.util.UUID
import kotlin.system.exitProcess

/** The pause menu, as far as it holds the mod's panes. */
class PauseMenu(pane: UIComponent) : WindowScreen(ElementaVersion.V1) {
    init { pane childOf window }
}

object Main {
    lateinit var mc: Minecraft
    private var mouseX = 0
    private var mouseY = 0
    private var lastTick = 0L

    /** The lines of the last `render`. */
    var lastRender = listOf<String>()

    @JvmStatic
    fun main(args: Array<String>) {
        start(args)
        // Minecraft's own entry point runs the game loop; this one instead reads standard input
        // one command a line until input ends or a line trims to quit, and an exception from one
        // command is printed without ending the loop.
        for (line in generateSequence(::readLine)) {
            if (line.trim() == "quit") break
            try { exec(line) } catch (e: Exception) { println("[host] error: $e") }
        }
        exitProcess(0)
    }

    /** Arguments: --username NAME --uuid UUID [--mods A,B,C]. */
    fun start(args: Array<String>) {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory")
        System.setProperty("org.apache.logging.log4j.simplelog.level", "INFO")
        // Arguments are paired in order with leading dashes removed, so --username Alex --mods A,B
        // maps username to Alex and mods to A,B; a last flag with no value maps to an empty
        // string.
        val options = args.toList().chunked(2).associate { it[0].removePrefix("--") to it.getOrElse(1) { "" } }
        val name = options["username"] ?: "Player"
        mc = Minecraft(Session(name, options["uuid"] ?: UUID.nameUUIDFromBytes(name.toByteArray()).toString()))
        Minecraft.instance = mc
        Loader.activeModList.add(ModContainer("essential", "Essential"))
        options["mods"]?.split(",")?.filter { it.isNotBlank() }?.forEach { Loader.activeModList.add(ModContainer(it.lowercase(), it)) }
        // The mod is built and its init run by reflection, the step a mod loader takes;
        // Minecraft's entry point has no such step.
        val mod = Class.forName("gg.brivodor.Essential").getConstructor().newInstance()
        mod.javaClass.getMethod("init").invoke(mod)
        println("[host] started as $name with mods ${Loader.activeModList.map { it.name }}")
    }

    fun exec(line: String) {
        val args = line.trim().split(Regex("\\s+"))
        fun int(i: Int) = args[i].toInt()
        when (args[0]) {
            "open" -> mc.func_147108_a(screen(args[1], args.getOrNull(2)))
            "close" -> mc.func_147108_a(null)
            "move" -> { mouseX = int(1); mouseY = int(2) }
            "click" -> {
                mouseX = int(1); mouseY = int(2)
                frame()
                val event = MouseClickEvent(mouseX, mouseY, args.getOrNull(3)?.toInt() ?: 0)
                MinecraftForge.EVENT_BUS.post(event)
                if (!event.isCanceled) mc.field_71462_r?.mouseClicked(mouseX, mouseY, event.button)
            }
            "type" -> line.trim().substringAfter(' ', "").forEach { mc.field_71462_r?.keyTyped(it, 0) }
            "key" -> mc.field_71462_r?.keyTyped('\u0000', mapOf("escape" to UKeyboard.KEY_ESCAPE, "backspace" to UKeyboard.KEY_BACKSPACE, "enter" to UKeyboard.KEY_ENTER).getValue(args[1]))
            "wait" -> {
                val end = System.currentTimeMillis() + int(1)
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(minOf(50L, end - System.currentTimeMillis()).coerceAtLeast(0))
                    frame()
                }
            }
            "render" -> frame(true)
            "world" -> {
                unloadWorld()
                mc.field_71441_e = World(WorldInfo(GameType.SURVIVAL, false, args.getOrNull(1) == "locked", EnumDifficulty.NORMAL))
                mc.integratedServer = IntegratedServer()
                mc.func_147108_a(null)
            }
            "lan-join" -> mc.integratedServer!!.func_184103_al().playerEntityList.add(EntityPlayerMP(args[1], UUID.fromString(args[2])))
            "server" -> { mc.currentServerData = ServerData("Minecraft Server", args[1], false); mc.realms = false }
            "realms" -> { mc.currentServerData = ServerData("Realms", "realms", false); mc.realms = true }
            "leave" -> { unloadWorld(); mc.currentServerData = null; mc.realms = false; mc.field_71441_e = null; mc.integratedServer = null }
            "discord" -> {
                val events = Core.current!!.events
                if (args[1] == "request") events.onActivityJoinRequest(DiscordUser(args[2].hashCode().toLong() and 0xffffff, args[2], "0001"))
                else events.onActivityJoin(args[2])
            }
            "" -> {}
            else -> println("[host] unknown command: $line")
        }
        frame()
    }

    private fun unloadWorld() { if (mc.field_71441_e != null) MinecraftForge.EVENT_BUS.post(WorldUnloadEvent()) }

    private fun screen(name: String, arg: String?): GuiScreen {
        val connectionManager = Essential.getInstance().connectionManager
        return when (name) {
            "friends" -> FriendsGui(arg?.toLong())
            "connect-friends" -> NotAuthenticatedGui(NotAuthenticatedGui.Next.FRIENDS)
            "connect-studio" -> NotAuthenticatedGui(NotAuthenticatedGui.Next.COSMETIC_STUDIO)
            "onboarding" -> OnboardingSlideshow()
            "studio" -> CosmeticStudio()
            "host-world" -> {
                val sps = connectionManager.spsManager
                val justOpened = sps.getLocalSession() == null
                if (justOpened) sps.startLocalSession()
                PauseMenu(WorldSettingsPane(sps.getLocalSession()!!.invitedUsers.toMutableSet(), UPnPPrivacy.INVITE_ONLY, justOpened))
            }
            "invite" -> PauseMenu(InviteFriendsPane(mc.currentServerData?.let { connectionManager.socialManager.invitedFriendsOnServer[it.field_78845_b] } ?: emptySet(), null, false))
            "multiplayer" -> GuiMultiplayer(DiscoverTabButtons())
            "button" -> PauseMenu(VanillaButton("Play") { println("[host] button action ran") }.constrain {
                x = CenterConstraint()
                y = CenterConstraint()
                width = 200.pixels()
                height = 20.pixels()
            })
            else -> throw IllegalArgumentException("no screen $name")
        }
    }

    /** Runs queued tasks, a tick when one is due, and draws; [print] lists what was drawn. */
    fun frame(print: Boolean = false) {
        mc.runScheduledTasks()
        // A tick runs at most once per 50 ms and only while a command is being handled, since
        // nothing here loops on its own as Minecraft's client does.
        if (System.currentTimeMillis() - lastTick >= 50) {
            lastTick = System.currentTimeMillis()
            mc.field_71462_r?.updateScreen()
            MinecraftForge.EVENT_BUS.post(ClientTickEvent())
            mc.runScheduledTasks()
        }
        val log = mutableListOf("screen ${mc.field_71462_r?.javaClass?.simpleName ?: "none (game view)"}")
        UGraphics.log = log
        mc.field_71462_r?.drawScreen(mouseX, mouseY, 0f)
        MinecraftForge.EVENT_BUS.post(DrawOverlayEvent(mouseX, mouseY))
        UGraphics.log = null
        if (print) {
            lastRender = log
            log.forEach { println("[render] $it") }
        }
    }
}
