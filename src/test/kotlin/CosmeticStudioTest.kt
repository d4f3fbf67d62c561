import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CosmeticStudioTest {
    @Test
    fun `a left click puts a cosmetic in the cart and another takes it out`() {
        val shown = Host.out("open studio")
        assertTrue("Red Cape" in shown && "Wings" in shown && "Cart: empty" in shown)
        val cart = Host.at("plus_10x")
        val added = Host.out("click $cart")
        assertTrue("[sound] experience orb" in added && "Cart: red_cape" in added)
        assertTrue("checkmark_8x6\" at 377,34 size 8x6 #01a552" in added && "cart_12x\" at 386,30 size 12x12 #01a552" in added)
        val removed = Host.out("click $cart")
        assertTrue("[sound] button press" in removed && "Cart: empty" in removed && "plus_10x\" at 376,32 size 10x10 #ffffff" in removed)
        assertTrue("Cart: empty" in Host.out("click $cart 1"))
        Host.run("close")
    }
}
