/*
 * Tests the host-world flow. A settings pane is prefilled from the loaded world, and its Next
 * sends the chosen settings and opens an invite pane with friend lists, search and per-friend
 * buttons. Host output captures the packets sent, and the local session from spsManager is checked
 * directly. After each test, tidy closes the screen, leaves the world and closes any session still
 * open, so every test starts without one.
 */
import gg.brivodor.Essential
import net.minecraft.client.main.Main
import net.minecraft.world.EnumDifficulty
import net.minecraft.world.GameType
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class HostWorldTest {
    /**
     * A getter, so each access reads the current connection manager instead of keeping one.
     */
    private val sps get() = Essential.getInstance().connectionManager.spsManager

    @AfterEach
    fun tidy() {
        Host.run("close", "leave")
        sps.getLocalSession()?.let { sps.closeLocalSession() }
    }

    /**
     * Joins the render lines into one string for shows to search.
     */
    private fun run(vararg commands: String) = Host.run(*commands).joinToString()
    private fun click(text: String) = run("click ${Host.at(text)}")
    /**
     * Each text must appear inside quotes, so a label is not matched inside a longer one.
     */
    private fun shows(screen: String, vararg texts: String) = texts.all { "\"$it\"" in screen }

    /** What the network stand-in got while the commands ran. */
    private fun got(vararg commands: String) = Host.out(*commands, "wait 300")

    /**
     * Goes from the settings pane to the invite pane as a user would, then waits for the friends
     * to load.
     */
    private fun invitePane() { run("world", "open host-world"); click("Next"); run("wait 300") }

    @Test
    fun `the settings show the world's values, drop-downs select and the switch toggles`() {
        // The world loaded by the world command is expected to show Survival, Normal and cheats
        // off.
        assertTrue(shows(run("world", "open host-world"), "Game Mode", "Survival", "Difficulty", "Normal", "Cheats", "off"))
        assertTrue(shows(click("Survival"), "Creative", "Adventure", "Spectator"))
        val picked = click("Creative")
        // Picking Creative closes the drop-down, so Adventure is no longer drawn.
        assertTrue(shows(picked, "Creative") && !shows(picked, "Adventure"))
        assertTrue(shows(click("off"), "on"))
    }

    @Test
    fun `a locked difficulty has no row`() {
        // world locked loads a world whose difficulty is locked, so the difficulty row is left
        // out.
        val screen = run("world locked", "open host-world")
        assertTrue(shows(screen, "Game Mode", "Cheats") && !shows(screen, "Difficulty"))
    }

    @Test
    fun `Back closes a fresh session, Next sends the chosen settings and opens the invites`() {
        run("world", "open host-world")
        // Back on a new session sends active false and removes the session, and the Next button is
        // gone afterwards.
        assertTrue("\"active\":false" in got("click ${Host.at("Back")}"))
        assertNull(sps.getLocalSession())
        assertFalse(shows(run(), "Next"))
        run("close", "open host-world")
        click("Survival"); click("Creative"); click("off")
        // The packet carries the picked game mode and cheats together with the world's own
        // difficulty.
        assertTrue("\"gameMode\":\"CREATIVE\",\"difficulty\":\"NORMAL\",\"cheats\":true" in got("click ${Host.at("Next")}"))
        assertTrue(shows(run(), "Online", "All"))
    }

    @Test
    fun `reopened, the pane shows and resends the session's settings and Back keeps it`() {
        run("world", "open host-world")
        click("Survival"); click("Creative"); click("off"); click("Next")
        // Sets SURVIVAL, false and HARD on the client's world data, so the checks below show that
        // the pane reads the session's settings rather than these values.
        Main.mc.field_71441_e!!.func_72912_H().run { func_76060_a(GameType.SURVIVAL); func_176121_c(false); func_176144_a(EnumDifficulty.HARD) }
        assertTrue(shows(run("close", "open host-world"), "Creative", "on"))
        assertTrue("\"gameMode\":\"CREATIVE\",\"difficulty\":\"NORMAL\",\"cheats\":true" in got("click ${Host.at("Next")}"))
        run("close", "open host-world")
        click("Back")
        // Back on a reopened pane keeps the existing session, unlike Back on a fresh one.
        assertTrue(sps.getLocalSession() != null)
    }

    @Test
    fun `unloading the world ends the session, so the next one starts from the new world's values`() {
        run("world", "open host-world")
        click("Survival"); click("Creative"); click("off"); click("Next")
        // Leaving the world sends active false and drops the session, so the next pane reads the
        // new world's values again.
        assertTrue("\"active\":false" in got("close", "leave"))
        assertNull(sps.getLocalSession())
        assertTrue(shows(run("world", "open host-world"), "Survival", "off"))
    }

    @Test
    fun `Online lists online friends with a dot, All every friend, search filters`() {
        // Sends a relationship from STEVE to a further UUID: FRIENDS before the lists load, and
        // NEUTRAL at the end to remove it.
        val unknown = { t: String -> Host.server.broadcast("""RelationshipPacket {"relationship":{"senderUuid":"${Host.STEVE}","targetUuid":"77777777-7777-7777-7777-777777777777","type":"$t","state":"VERIFIED"}}""") }
        unknown("FRIENDS")
        val online = run("open invite", "wait 300")
        assertTrue(shows(online, "Alex", "Sam") && !shows(online, "Kai") && !shows(online, "All"))
        // Two dots in that colour, one for each online friend listed.
        assertEquals(2, Regex("#2bc553").findAll(online).count())
        run("close")
        invitePane()
        click("All")
        assertTrue(shows(run("wait 300"), "Alex", "Sam", "Kai"))
        click("search_16x")
        val found = run("type ka")
        assertTrue(shows(found, "Kai") && !shows(found, "Alex"))
        // Clearing the search shows every friend again, including the entry still shown as
        // Loading...
        assertTrue(shows(click("cancel_10x"), "Alex", "Sam", "Kai", "Loading..."))
        unknown("NEUTRAL")
    }

    @Test
    fun `an invite updates the session, and hover offers Remove or Kick`() {
        invitePane()
        // Invite adds ALEX to the session's invited users and turns the button into Remove.
        assertTrue(shows(click("Invite"), "Remove"))
        assertEquals(setOf(Host.ALEX), sps.getLocalSession()!!.invitedUsers)
        // Keeps the button's position, because hovering changes its text.
        val (x, y) = Host.at("Remove").split(" ")
        assertTrue(shows(run("move 0 0"), "Invited"))
        // Once ALEX has joined over LAN, the hovered button offers Kick, and clicking it empties
        // the invite set.
        assertTrue(shows(run("lan-join Alex ${Host.ALEX}", "move $x $y"), "Kick"))
        run("click $x $y")
        assertEquals(emptySet<Any>(), sps.getLocalSession()!!.invitedUsers)
    }

    @Test
    fun `on a server the invite and its cancel go out as packets`() {
        // With a server joined, the invite goes out as a packet carrying the server address, and a
        // second click on the same spot sends its cancel.
        run("server play.example.com", "open invite", "wait 300")
        val at = Host.at("Invite")
        assertTrue("SocialInviteToServerPacket {\"uuid\":\"${Host.ALEX}\",\"address\":\"play.example.com\"}" in got("click $at"))
        assertTrue("SocialInviteToServerCancelPacket {\"uuid\":\"${Host.ALEX}\"}" in got("click $at"))
    }

    @Test
    fun `Done closes the screen, Back only removes the pane`() {
        invitePane()
        val back = click("Back")
        // Back returns to the pause menu without the invite pane, while Done closes the screen
        // entirely.
        assertTrue("screen PauseMenu" in back && !shows(back, "Online"))
        run("close")
        invitePane()
        assertTrue("screen none" in click("Done"))
    }
}
