package gg.brivodor

import gg.brivodor.api.gui.GuiRequiresTOS
import gg.brivodor.config.EssentialConfig
import gg.brivodor.data.OnboardingData
import gg.brivodor.gui.onboarding.slideshow.OnboardingSlideshow
import gg.brivodor.gui.notification.Notifications
import gg.brivodor.handlers.discord.DiscordIntegration
import gg.brivodor.network.connectionmanager.ConnectionManager
import gg.brivodor.util.Multithreading
import net.minecraftforge.fml.GuiOpenEvent
import net.minecraftforge.fml.MinecraftForge
import net.minecraftforge.fml.SubscribeEvent
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * The mod's start class. The loader creates it and calls [init] once the game is up; it connects to
 * the network only once the onboarding's terms are accepted.
 */
class Essential {
    val connectionManager = ConnectionManager()

    fun config() = EssentialConfig

    fun notifications(): gg.brivodor.api.gui.Notifications = Notifications

    fun init() {
        instance = this
        MinecraftForge.EVENT_BUS.register(Notifications)
        MinecraftForge.EVENT_BUS.register(DiscordIntegration)
        MinecraftForge.EVENT_BUS.register(this)
        MinecraftForge.EVENT_BUS.register(connectionManager.spsManager)
        DiscordIntegration.start()
        if (OnboardingData.hasAcceptedTos()) Multithreading.runAsync { connectionManager.connect() }
    }

    /** A screen that needs the terms opens the onboarding in its place until they are accepted. */
    @SubscribeEvent
    fun guiOpen(event: GuiOpenEvent) {
        if (event.gui is GuiRequiresTOS && !OnboardingData.hasAcceptedTos()) event.gui = OnboardingSlideshow()
    }

    companion object {
        private lateinit var instance: Essential

        @JvmField val logger: Logger = LogManager.getLogger("Essential")
        @JvmField val debug: Logger = LogManager.getLogger("Essential Debug")

        @JvmStatic
        fun getInstance() = instance
    }
}
