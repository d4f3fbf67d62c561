/*
 * Drives the friends screen end to end through the Host console and packets broadcast to the
 * client. The helpers find texts by their quoted render lines, click at their drawn positions and
 * wait on render output. push follows each broadcast with wait 200 so the client has handled it
 * before the next assertion. Host and its server are shared by every test, so tests that add
 * relationships or channels send NEUTRAL or removal packets at the end.
 */
import gg.brivodor.gui.friends.FriendsGui
import Host.at
import Host.run
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*

class FriendsTest {
    private val s = Host.STEVE
    // s is the client user; r is a second user whose relationship and channels the tests create
    // and later undo.
    private val r = "66666666-6666-6666-6666-666666666666"
    private fun open() = run("open friends")
    private fun click(t: String) = run("click " + at(t))
    // Counts render lines that hold the text inside quotes, so a partial match does not count;
    // shown means a count above zero.
    private fun count(t: String) = run().count { "\"$t\"" in it }
    private fun shown(t: String) = count(t) > 0
    // Waits for each text in turn to appear anywhere in a render line, where partial matches do
    // count, and fails on Host's timeout.
    private fun until(vararg t: String) = t.forEach { Host.waitFor { run().any { l -> it in l } } }
    private fun push(p: String) { Host.server.broadcast(p); run("wait 200") }
    // Sends a verified relationship of the given type, by default from s to r; swapping a and b
    // makes r the sender, as the BLOCKED case does.
    private fun rel(t: String, a: Any = s, b: Any = r) = push("""RelationshipPacket {"relationship":{"senderUuid":"$a","targetUuid":"$b","type":"$t","state":"VERIFIED"}}""")
    private fun chan(id: Int, n: String, t: String = "GROUP_DIRECT_MESSAGE") = push("""ChatChannelPacket {"channel":{"id":$id,"type":"$t","name":"$n","members":["$s","$r"]}}""")
    private fun msg(c: Int, t: String) = push("""ChatMessagePacket {"message":{"id":$c,"channelId":$c,"sender":"$r","contents":"$t"}}""")
    private fun gone(id: Any) = push("""ChatChannelRemovePacket {"channelId":$id}""")
    // Opens the plus menu and picks option o, then enters each name followed by Enter and a wait,
    // so several names test several replies in a row.
    private fun bar(o: String, vararg n: String) {
        click("plus_16x"); click(o)
        n.forEach { run("type $it", "key enter", "wait 300") }
    }

    // Closes the screen after every test, including failed ones, so the next test opens it fresh.
    @AfterEach fun close() { run("close") }

    @Test fun `tabs, and back on a left click`() {
        open(); click("Online"); until("Sam"); assertTrue(shown("Alex") && !shown("Builders"))
        click("Blocked"); assertTrue(shown("Blocky"))
        click("Pending"); assertTrue(shown("No pending requests."))
        // A click with button 1 keeps the screen and shows the All tab; the left click that
        // follows leaves no screen open.
        run("click 20 64 1"); assertTrue(shown("All"))
        assertTrue("none" in run("click 20 64")[0])
    }

    @Test fun `arrows expand and contract`() {
        open(); assertEquals(2, count("arrow_left_4x7")); click("Alex"); until("Alex: Hi Steve!")
        click("arrow_right_4x7"); assertFalse(shown("Alex: Hi Steve!"))
        click("arrow_left_4x7"); assertTrue(shown("Alex: Hi Steve!"))
    }

    @Test fun `search filters until cleared`() {
        open(); click("search_16x")
        run("type BU"); assertTrue(!shown("Alex") && shown("Builders"))
        run("key backspace", "key backspace"); assertTrue(shown("Alex"))
        run("type x"); assertFalse(shown("Builders"))
        run("key escape"); assertTrue(shown("Builders"))
        click("search_16x"); run("type x"); click("cancel_16x"); assertTrue(shown("Builders"))
    }

    @Test fun `adding, then blocking a player`() {
        open(); bar("New Friend", "Robin"); until("Robin.")
        run("key escape"); click("Pending"); assertTrue(shown("Sent"))
        bar("Block Player", "Robin"); run("key escape"); assertFalse(shown("Robin"))
        click("Blocked"); assertTrue(shown("Robin"))
        // Resets r to NEUTRAL so later tests find r unrelated.
        rel("NEUTRAL"); run("wait 4000")
    }

    @Test fun `add and block errors`() {
        // The names trigger, in order, the errors awaited below; the last Robin is typed after r
        // has blocked s.
        open(); bar("New Friend", "Robin", "Robin", "Steve", "Alex", "Blocky", "Nobody"); rel("BLOCKED", r, s); run("type Robin", "key enter")
        until("send a", "add yourself", "with Alex", "you have b", "have you b", "not exist")
        run("key escape", "wait 4000"); bar("Block Player", "Blocky", "Robin", "Steve", "Nobody")
        until("this pl", "blocked you", "yourself", "not exist")
        rel("NEUTRAL"); run("wait 4000")
    }

    @Test fun `a new group`() {
        open(); bar("New Group"); until("[ ] Alex"); click("[ ] Alex")
        val gui = FriendsGui.getInstance()!!
        // Ticking a member adds its UUID to addedUsers, and Cancel must empty it again.
        assertEquals(listOf(Host.ALEX), gui.addedUsers.get())
        bar("New Group"); until("[x] Alex")
        click("Cancel"); assertTrue(gui.addedUsers.get().isEmpty() && !shown("Create"))
        bar("New Group"); click("[ ] Alex"); click("Group name"); run("type Crew"); click("Create")
        Host.waitFor { count("Crew") == 2 }; assertTrue(at("Crew") < at("Alex"))
        // Removes the created group's channel so later tests do not see it.
        gone(gui.currentMessageView!!.preview.channel.id)
    }

    @Test fun `a preview opens, then collapses`() {
        open(); click("Alex"); until("Alex: Hi Steve!")
        val gui = FriendsGui.getInstance()!!; val screen = gui.getOpenScreen()
        click("arrow_right_4x7"); click("Alex")
        // Clicking the open preview again keeps the same screen object and leaves it collapsed.
        assertTrue(screen === gui.getOpenScreen() && !gui.isExpanded.get())
        bar("New Group"); click("Alex"); assertTrue(shown("Alex: Hi Steve!") && count("arrow_right_4x7") == 1)
    }

    @Test fun `live updates`() {
        open(); rel("FRIENDS"); chan(60, "x", "DIRECT_MESSAGE"); until("Robin"); click("Robin")
        msg(60, "Yo"); assertTrue(shown("Robin: Yo") && shown("Yo"))
        push("""ChatMessageDeletePacket {"channelId":60,"messageId":60}"""); assertFalse(shown("Robin: Yo"))
        push("""ProfileStatusPacket {"uuid":"$r","status":"ONLINE"}"""); assertFalse(shown("Offline"))
        rel("NEUTRAL"); assertEquals(1, count("Online"))
        // Resending channel 61 under a new name renames it in place, so Fort must show twice while
        // it is open.
        chan(61, "Camp"); click("Camp"); chan(61, "Fort"); assertEquals(2, count("Fort"))
        msg(61, "Hi"); val n = count("1 new")
        // Marking channel 61 read removes exactly one 1 new label.
        push("""ChatReadStatePacket {"channelId":61,"read":true}"""); assertEquals(n - 1, count("1 new"))
        gone(61); assertFalse(shown("Fort"))
        chan(62, "News", "ANNOUNCEMENT"); chan(63, "Updates", "ANNOUNCEMENT"); click("News")
        msg(63, "Patch"); assertTrue(shown("Robin: Patch") && shown("Patch"))
        listOf(60, 62, 63).forEach(::gone)
    }

    @Test fun `an unknown removal keeps the open conversation, a removed one leaves the Online tab`() {
        open(); click("Alex"); until("Alex: Hi Steve!"); gone(99); assertTrue(shown("Alex: Hi Steve!"))
        rel("FRIENDS"); push("""ProfileStatusPacket {"uuid":"$r","status":"ONLINE"}"""); chan(70, "x", "DIRECT_MESSAGE")
        val online = FriendsGui.getInstance()!!.tabs.onlineTab
        assertTrue(online.get(70) != null); gone(70)
        // Removing channel 70 drops its Online-tab entry, but r stays among the tab's users.
        assertTrue(online.get(70) == null && java.util.UUID.fromString(r) in online.users())
        rel("NEUTRAL")
    }

    @Test fun `a channel id opens it`() {
        // Opening with channel id 2 selects that channel, whose last message must show.
        run("close", "open friends 2"); until("Sam: Tower at spawn?")
    }
}
