/*
 * Checks the Discord presence side through Host output: the activity shown on a third-party
 * server, on Realms and after leaving, how join requests are answered, and which join secrets
 * connect. With server updates on, a third-party server's requests are answered YES at once. With
 * them off, the answer waits for the notification: a click on its body sends YES and its close
 * mark sends NO.
 */
import gg.brivodor.config.EssentialConfig
import net.minecraft.client.main.Main
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DiscordTest {
    /**
     * Turns server updates off only for the body. The finally block restores them and leaves the
     * server even when an assertion fails, so later tests start in the usual state.
     */
    private fun offServerUpdates(test: () -> Unit) {
        EssentialConfig.sendServerUpdates = false
        try { test() } finally { EssentialConfig.sendServerUpdates = true; Host.run("leave", "wait 100") }
    }

    /** The close mark beside the join request's title. */
    private fun closeMark() = "click 586 " + Host.at("Multiplayer Join Request").substringAfter(' ')

    @Test
    fun `a third-party server and Realms are shown, elsewhere nothing`() {
        val server = Host.out("close", "server a.net", "wait 100")
        assertTrue("details=\"Playing Minecraft\" state=\"Multiplayer: a.net\" party=multiplayer|" in server && "secret=server|a.net" in server)
        assertTrue("details=\"Playing Minecraft\" state=\"Multiplayer: Realms\"" in Host.out("realms", "wait 100"))
        assertTrue("[discord] activity cleared" in Host.out("leave", "wait 100"))
    }

    @Test
    fun `a join request on a third-party server is answered YES at once`() {
        assertTrue("[discord] reply YES" in Host.out("close", "server a.net", "wait 100", "discord request Alex"))
        // On Realms, and after leaving, a request gets no automatic reply at all.
        assertTrue("[discord] reply" !in Host.out("realms", "wait 100", "discord request Alex", "leave", "wait 100", "discord request Alex"))
    }

    @Test
    fun `with server updates off the address is hidden and the notification answers`() = offServerUpdates {
        assertTrue("state=\"Multiplayer\" party=multiplayer|" in Host.out("close", "server a.net", "wait 100"))
        assertTrue("[discord] reply" !in Host.out("discord request Alex"))
        assertTrue("[discord] reply YES" in Host.out("click " + Host.at("Multiplayer Join Request")))
        Host.run("discord request Sam")
        assertTrue("[discord] reply NO" in Host.out(closeMark()))
    }

    @Test
    fun `only the first answer to a join request goes out`() = offServerUpdates {
        Host.run("close", "server a.net", "wait 100", "discord request Alex")
        val x = closeMark()
        // Clicking the body and then the close mark must still send exactly one reply; the number
        // of split parts minus one counts the replies.
        assertEquals(1, Host.out("click " + Host.at("Multiplayer Join Request"), x).split("[discord] reply").size - 1)
    }

    @Test
    fun `a join secret joins its server, any other is not handled`() {
        assertTrue("[host] connecting to b.net" in Host.out("close", "discord join server|b.net"))
        assertEquals("b.net", Main.mc.func_147104_D()!!.field_78845_b)
        // A secret without the server| prefix leaves the client with no current server.
        Host.run("leave", "discord join party|c.net")
        assertNull(Main.mc.func_147104_D())
    }
}
