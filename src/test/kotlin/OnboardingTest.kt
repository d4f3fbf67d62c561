/*
 * Steps through the onboarding slideshow by clicking its Next spot and checks the rendered slides:
 * the mod list on the hello slide, card selection on the choice slide, and the terms gate. Every
 * test shares Host's client and folder, so tests that change the active mod list, essentialFull,
 * acceptedTos or the saved files put them back before ending.
 */
import gg.brivodor.config.EssentialConfig
import gg.brivodor.data.OnboardingData
import net.minecraft.client.main.Main
import net.minecraftforge.fml.Loader
import net.minecraftforge.fml.ModContainer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class OnboardingTest {
    private val next = "click 300 366"
    private val green = "#2bc553"
    private val grey = "#696969"
    /**
     * Takes each card header's render line and keeps its last seven characters, the colour, so the
     * list gives the Full colour and then the Minimal colour.
     */
    private fun headers() = listOf("Full Experience", "Minimal Experience").map { h -> Main.lastRender.first { "\"$h\"" in it }.takeLast(7) }
    private fun saved(name: String) = File(Host.dir, name).readText()

    @Test
    fun `the welcome slide's Next goes on`() {
        assertTrue(Host.run("open onboarding").any { "ESSENTIAL" in it })
        assertTrue(Host.run(next).any { "\"Hello. Thank you for installing...\"" in it })
        Host.run("close")
    }

    @Test
    fun `the hello slide lists the host's mods and its Next goes on`() {
        assertTrue(Host.run("open onboarding", next).any { "\"JEI.\"" in it })
        assertTrue(Host.run(next).any { "\"It's your choice.\"" in it })
        Host.run("close")
    }

    @Test
    fun `the hello slide joins the other mods sorted, with these mods or this mod`() {
        // Copies the real mod list to restore after the cases.
        val mods = Loader.activeModList.toList()
        listOf(
            Triple(listOf(), "Essential.", "this mod"),
            Triple(listOf("JEI"), "JEI.", "this mod"),
            Triple(listOf("Optifine", "JEI"), "JEI and Optifine.", "these mods"),
            Triple(listOf("Optifine", "JEI", "Ars"), "Ars, JEI, and Optifine.", "these mods")
        ).forEach { (names, shown, mod) ->
            Loader.activeModList.retainAll { it.modId == "essential" }
            // Keeps only essential and then adds this case's mods, so the slide sees exactly those
            // other mods.
            names.forEach { Loader.activeModList.add(ModContainer(it, it)) }
            val lines = Host.run("open onboarding", next)
            // Names are sorted before joining: two are joined with and, three with commas and a
            // final and; with none the slide names Essential, and one or none reads this mod.
            assertTrue(lines.any { "\"$shown\"" in it }, shown)
            assertTrue(lines.any { "\"By installing $mod you also\"" in it }, shown)
        }
        Loader.activeModList.clear()
        Loader.activeModList.addAll(mods)
        Host.run("close")
    }

    @Test
    fun `hovering and a left click on a card select it alone and save the choice at once`() {
        val full = EssentialConfig.essentialFull
        Host.run("open onboarding", next, next)
        val (fullCard, minimal) = listOf(Host.at("Full Experience"), Host.at("Minimal Experience"))
        // Hovering a card colours its header green, and moving away greys both again while nothing
        // is selected.
        Host.run("move $fullCard")
        assertEquals(listOf(green, grey), headers())
        Host.run("move 10 10")
        assertEquals(listOf(grey, grey), headers())
        // A left click selects Minimal alone and writes essentialFull=false at once.
        Host.run("click $minimal", "move 10 10")
        assertEquals(listOf(grey, green), headers())
        assertTrue("essentialFull=false" in saved("config.properties"))
        // A click with a button other than the left one leaves Minimal selected.
        Host.run("click $fullCard 1", "move 10 10")
        assertEquals(listOf(grey, green), headers())
        Host.run("click $fullCard", "move 10 10")
        assertEquals(listOf(green, grey), headers())
        assertTrue("essentialFull=true" in saved("config.properties"))
        // Restores essentialFull and writes it, so config.properties is back as it was.
        EssentialConfig.essentialFull = full
        EssentialConfig.markDirty()
        EssentialConfig.writeData()
        Host.run("close")
    }

    @Test
    fun `a screen that needs the terms opens the onboarding until they are accepted`() {
        val tos = OnboardingData::class.java.getDeclaredField("acceptedTos").apply { isAccessible = true }
        // The first render line names the open screen.
        assertEquals("screen FriendsGui", Host.run("open friends")[0])
        tos.set(null, false)
        assertEquals("screen OnboardingSlideshow", Host.run("open friends")[0])
        tos.set(null, true)
        Host.run("close")
    }

    @Test
    fun `past the last slide the terms count as accepted and the slideshow closes`() {
        Host.run("open onboarding", next, next)
        val tos = OnboardingData::class.java.getDeclaredField("acceptedTos").apply { isAccessible = true }
        val before = tos.get(null)
        tos.set(null, false)
        // Deletes the saved file so the check below shows that the last Next writes it again.
        File(Host.dir, "onboarding.properties").delete()
        assertEquals("screen none (game view)", Host.run(next)[0])
        assertTrue(OnboardingData.hasAcceptedTos())
        assertTrue("acceptedTos=true" in saved("onboarding.properties"))
        tos.set(null, before)
    }
}
