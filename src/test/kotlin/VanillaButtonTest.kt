/*
 * Checks that a VanillaButton placed at 100,100 with size 200 by 20 runs its action and relabels
 * itself only when enabled, by sending clicks at 150,110, which lies inside those bounds.
 */
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.pixels
import gg.brivodor.gui.common.VanillaButton
import net.minecraft.client.main.Main
import net.minecraft.client.main.PauseMenu
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VanillaButtonTest {
    @Test
    fun `only an enabled button's left click runs the action and relabels it`() {
        var ran = 0
        val button = VanillaButton("Play") { ran++ }
        Host.run()
        Main.mc.func_147108_a(PauseMenu(button.constrain { x = 100.pixels(); y = 100.pixels(); width = 200.pixels(); height = 20.pixels() }))
        // Neither this click, with its extra argument 1, nor the disabled click below runs the
        // action; the count of 0 checked after both shows it.
        assertTrue(Host.run("click 150 110 1").any { "\"Play\"" in it })
        button.enabled = false
        Host.run("click 150 110")
        assertEquals(0, ran)
        button.enabled = true
        assertTrue(Host.run("click 150 110").any { "\"Loading...\"" in it })
        assertEquals(1, ran)
    }
}
