/*
 * Checks the tab row on the multiplayer screen: its labels and order, and that Featured starts
 * selected. Only a click on Featured plays a sound, and clicks on a disabled tab or beside the row
 * change nothing.
 */
import net.minecraft.client.main.Main
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DiscoverTabButtonsTest {
    /**
     * The render line of the selected Featured tab's background; while it is present, Featured is
     * still selected.
     */
    private val featured = "block \"\" at 195,34 size 50x20 #28282c"

    @Test
    fun `the tabs cross the header, Featured selected, and a click on it plays the click sound`() {
        // Tabs are the render lines whose position has Y 40, and the text between the first pair
        // of quotes is each label.
        val tabs = Host.run("open multiplayer").filter { ",40 size" in it }.map { it.substringAfter('"').substringBefore('"') }
        assertEquals(listOf("Featured", "Best Rated", "Popular", "Search"), tabs)
        assertTrue(featured in Main.lastRender)
        assertTrue("text \"Coming Soon!\" at 237,71" in Host.out("move 260 44"))
        val click = Host.out("click 200 44", "move 0 0")
        assertTrue("[sound] button press" in click && featured in click)
        Host.run("close")
    }

    @Test
    fun `a click on a disabled tab or beside the row keeps the selection, silently`() {
        Host.run("open multiplayer")
        val click = Host.out("click 260 44", "click 350 44", "click 190 44", "move 0 0")
        assertTrue("[sound]" !in click && featured in click && "block \"\" at 247,34 size 50x20 #39393e" in click)
        Host.run("close")
    }
}
