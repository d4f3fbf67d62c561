/*
 * Lists each cosmetic from the cosmetics manager as a row with its name and a cart button, below a
 * title and above a line that shows the cart. The cart line is bound to cartItems, so it changes
 * whenever that state is set. updateCosmetics rebuilds all the rows each time it is called.
 */
package gg.brivodor.gui.studio

import gg.brivodor.Essential
import gg.brivodor.elementa.ElementaVersion
import gg.brivodor.elementa.WindowScreen
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.elementa.state.BasicState

/**
 * The cosmetics the network lists, each with its cart button, and what the cart holds.
 */
class CosmeticStudio : WindowScreen(ElementaVersion.V1) {
    /** The ids of the cosmetics in the cart. */
    val cartItems = BasicState(setOf<String>())

    /**
     * Not added in its declaration, so init can add it to the window after the title and before
     * the cart line.
     */
    private val list = UIContainer().constrain {
        x = CenterConstraint()
        y = 30.pixels()
        width = 200.pixels()
        height = ChildBasedSizeConstraint(4f)
    }

    init {
        UIText("Cosmetic Studio").constrain {
            x = CenterConstraint()
            y = 10.pixels()
        } childOf window

        // The order of childOf calls here sets the vertical order, because the cart line is placed
        // 10 px below its previous sibling, this list.
        list childOf window
        updateCosmetics()

        // For {"a", "b"} this shows "Cart: a, b"; an empty set gives "Cart: empty".
        UIText().bindText(cartItems.map { "Cart: " + it.joinToString().ifEmpty { "empty" } }).constrain {
            x = CenterConstraint()
            y = SiblingConstraint(10f)
        } childOf window
    }

    /** Shows the cosmetics the network listed last, each with its cart button. */
    fun updateCosmetics() {
        // Clearing first means repeated calls replace the rows instead of adding to them.
        list.clearChildren()
        for (cosmetic in Essential.getInstance().connectionManager.cosmeticsManager.cosmetics) {
            val row = UIContainer().constrain {
                y = SiblingConstraint(4f)
                width = 100.percent()
                height = 14.pixels()
            } childOf list
            UIText(cosmetic.name).constrain { y = CenterConstraint() } childOf row
            // Anchored to the right edge of the row, opposite the name.
            CartGridButton(CosmeticOption(cosmetic, this)).constrain { x = 0.pixels(true) } childOf row
        }
    }
}
