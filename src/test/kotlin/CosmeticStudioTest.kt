/*
 * Drives the cosmetic studio through the Host console and checks the printed output and render
 * lines. One test toggles the cart and checks its sound and icon changes; the other pushes a new
 * cosmetics list and checks that the cart line stays below it.
 */
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CosmeticStudioTest {
    @Test
    fun `a left click puts a cosmetic in the cart and another takes it out`() {
        val shown = Host.out("open studio")
        assertTrue("Red Cape" in shown && "Wings" in shown && "Cart: empty" in shown)
        // The plus icon's drawn position is the first cosmetic's cart toggle; the same spot is
        // clicked again to undo.
        val cart = Host.at("plus_10x")
        val added = Host.out("click $cart")
        assertTrue("[sound] experience orb" in added && "Cart: red_cape" in added)
        assertTrue("checkmark_8x6\" at 377,34 size 8x6 #01a552" in added && "cart_12x\" at 386,30 size 12x12 #01a552" in added)
        val removed = Host.out("click $cart")
        assertTrue("[sound] button press" in removed && "Cart: empty" in removed && "plus_10x\" at 376,32 size 10x10 #ffffff" in removed)
        // A trailing 1 clicks with a button other than the left one, which must leave the emptied
        // cart as it is.
        assertTrue("Cart: empty" in Host.out("click $cart 1"))
        Host.run("close")
    }

    @Test
    fun `a list pushed while the studio is open shows, with the cart line below its last row`() {
        Host.run("open studio")
        val names = listOf("Halo", "Fox Tail", "Top Hat", "Boots", "Wings")
        // Builds the CosmeticsPacket JSON with each name used as both id and name.
        Host.server.broadcast("CosmeticsPacket {\"cosmetics\":[" + names.joinToString(",") { "{\"id\":\"$it\",\"name\":\"$it\"}" } + "]}")
        val shown = Host.run("wait 300").joinToString()
        assertTrue(names.all { "\"$it\"" in shown })
        val y = { text: String -> Host.at(text).split(" ")[1].toInt() }
        // Rows are compared by the Y part of each text's position, and the cart line must sit more
        // than 9 below the last row.
        assertTrue(y("Cart: empty") > y("Wings") + 9)
        Host.server.broadcast(java.io.File("examples/state.txt").readLines().last())
        Host.run("wait 300", "close")
    }
}
