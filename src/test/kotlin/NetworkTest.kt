/*
 * Checks the client's link to the server that Host starts: the managers filled after
 * authentication, UUIDUtil look-ups, notifications, config saving and the connect screen. The
 * connect test clears OnboardingData's acceptedTos by reflection and points essential.cm.url at
 * port 1 to force a failure. It then restores Host's URL, connects, and leaves the terms accepted.
 */
import gg.brivodor.Essential
import gg.brivodor.config.EssentialConfig
import gg.brivodor.connectionmanager.common.enums.ProfileStatus
import gg.brivodor.data.OnboardingData
import gg.brivodor.gui.onboarding.NotAuthenticatedGui
import gg.brivodor.universal.USound
import gg.brivodor.util.UUIDUtil
import net.minecraft.client.main.Main
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.io.File
import java.util.UUID
import java.util.concurrent.ExecutionException

class NetworkTest {
    /**
     * Touching Host first runs its init, which starts the server and the client and waits for
     * authentication before the manager is read.
     */
    private val connectionManager = Host.let { Essential.getInstance().connectionManager }

    @Test
    fun `what the server sends after authenticating fills the managers`() {
        assertTrue(connectionManager.isAuthenticated)
        assertTrue(connectionManager.relationshipManager.friends.keys.containsAll(listOf(Host.ALEX, UUID.fromString("44444444-4444-4444-4444-444444444444"))))
        assertEquals(setOf(UUID.fromString("55555555-5555-5555-5555-555555555555")), connectionManager.relationshipManager.blockedByMe.keys)
        assertEquals(ProfileStatus.ONLINE, connectionManager.profileManager.getStatus(Host.ALEX))
        assertEquals("Tower at spawn?", connectionManager.chatManager.getMessages(2).single().contents)
        assertEquals(listOf("red_cape", "wings"), connectionManager.cosmeticsManager.cosmetics.map { it.id })
    }

    @Test
    fun `names and UUIDs are looked up through the network`() {
        // An upper-case name still resolves, because look-ups are keyed on the lowercased name.
        val uuid = UUIDUtil.getUUID("ALEX")
        val name = UUIDUtil.getName(UUID.fromString("33333333-3333-3333-3333-333333333333"))
        val unknown = UUIDUtil.getUUID("Nobody")
        Host.waitFor { uuid.isDone && name.isDone && unknown.isDone }
        assertEquals(Host.ALEX, uuid.get())
        assertEquals("Sam", name.get())
        // An unknown name completes the future exceptionally, which get rethrows wrapped in
        // ExecutionException.
        assertThrows(ExecutionException::class.java) { unknown.get() }
        assertEquals(Host.STEVE, UUIDUtil.getClientUUID())
    }

    @Test
    fun `a notification runs its action or its close and goes after its time`() {
        val ran = mutableListOf<String>()
        val notifications = Essential.getInstance().notifications()
        notifications.push("First", "body", 60f, { ran += "action" }, { ran += "close" })
        // Renders once so Host.at can find the new notification's texts.
        Host.run()
        Host.run("click ${Host.at("x")}")
        notifications.push("Second", "body", 60f, { ran += "action" }, { ran += "close" })
        Host.run()
        Host.run("click ${Host.at("Second")}")
        // The close mark of the first and the title of the second give close, then action.
        assertEquals(listOf("close", "action"), ran)
        notifications.push("Third", "body", 0.2f, {}, {})
        assertTrue(Host.run().any { "Third" in it })
        // With a lifetime of 0.2 the notification is drawn at first and gone after wait 400.
        assertFalse(Host.run("wait 400").any { "Third" in it })
    }

    @Test
    fun `settings are saved to their files`() {
        EssentialConfig.sendServerUpdates = false
        EssentialConfig.markDirty()
        EssentialConfig.writeData()
        assertTrue("sendServerUpdates=false" in File(Host.dir, "config.properties").readText())
        // Restores the flag, because EssentialConfig is shared by every test.
        EssentialConfig.sendServerUpdates = true
    }

    @Test
    fun `the connect screen connects only with accepted terms and reports a failure`() {
        // Clears acceptedTos on the OnboardingData object through reflection, without touching its
        // file.
        OnboardingData::class.java.getDeclaredField("acceptedTos").apply { isAccessible = true }.setBoolean(OnboardingData, false)
        Host.run("open studio", "open connect-friends")
        assertFalse(connectionManager.isOpen)
        // Without accepted terms, Connect must leave the connection closed.
        Host.run("click ${Host.at("Connect")}", "wait 600")
        assertFalse(connectionManager.isOpen)
        val text = (Main.mc.field_71462_r as NotAuthenticatedGui).modal.confirmationTextState
        val shown = text.get()
        Host.run("wait 1100")
        // The confirmation text must not change during the further wait.
        assertEquals(shown, text.get())
        assertTrue(Host.run("click ${Host.at("Cancel")}").contains("screen CosmeticStudio"))
        // Cancel returns to the screen opened before and plays the button press sound.
        assertEquals("button press", USound.played.last())

        OnboardingData.setAcceptedTos()
        assertTrue("acceptedTos=true" in File(Host.dir, "onboarding.properties").readText())
        Host.run("open connect-friends")
        // Port 1 must fail to connect so that the failure message shows.
        System.setProperty("essential.cm.url", "ws://localhost:1")
        Host.run("click ${Host.at("Connect")}", "wait 1000")
        assertFalse(Host.run("wait 5000").none { "Failed to connect!" in it })
        // Restores Host's port so the connect below, and later tests, reach the server.
        System.setProperty("essential.cm.url", "ws://localhost:${Host.port}")
        Host.run("click ${Host.at("Connect")}")
        Host.waitFor { Host.run().contains("screen FriendsGui") }
        Host.run("close")
    }
}
