/*
 * Draws a cart toggle for a cosmetic option: a plus or checkmark icon beside a cart icon, inside a
 * highlighted block. A left click adds or removes the cosmetic's id in the studio's cartItems set.
 * Each draw reads option.isInCart and swaps the icon and recolours the cart only when that state
 * differs from the last one seen. Because the visuals follow the option's state rather than the
 * click, cart changes made anywhere else also show up.
 */
package gg.brivodor.gui.studio

import gg.brivodor.elementa.components.*
import gg.brivodor.elementa.constraints.*
import gg.brivodor.elementa.dsl.*
import gg.brivodor.elementa.utils.withAlpha
import gg.brivodor.gui.EssentialPalette
import gg.brivodor.gui.common.HighlightedBlock
import gg.brivodor.universal.UMatrixStack
import gg.brivodor.universal.USound
import gg.brivodor.vigilance.gui.VigilancePalette
import java.awt.Color

class CartGridButton(private val option: CosmeticOption) : HighlightedBlock(
    VigilancePalette.getBackground().withAlpha(255),
    borderColor = VigilancePalette.getAccent()
) {

    /**
     * Holds the cart state seen on the previous draw, so the icon and colour are updated only when
     * it changes.
     */
    private var wasInCart = false

    private val imageContainer: UIContainer = UIContainer().constrain {
        x = 2.pixels()
        width = 10.pixels()
        height = AspectConstraint() + 1.pixel()
    } childOf this

    private val addToCartImage: UIImage = EssentialPalette.PLUS_10X.create().constrain {
        x = CenterConstraint() - 1.pixel()
        y = CenterConstraint()

        width = 10.pixels()
        height = AspectConstraint()
    }
    private val inCartImage: UIImage = EssentialPalette.CHECKMARK_8X6.create().constrain {
        x = CenterConstraint() - 1.pixel()
        y = CenterConstraint()

        width = 8.pixels()
        height = 6.pixels()

        color = VigilancePalette.getAccent().toConstraint()
    }
    private val cartImage: UIImage = EssentialPalette.SHOPPING_CART_12X.create().constrain {
        x = SiblingConstraint().ceil() - 1.pixels()
        y = CenterConstraint().ceil()

        height = 12.pixels()
        width = AspectConstraint()

        if (option.isInCart) {
            color = VigilancePalette.getAccent().toConstraint()
        }
    }

    /**
     * The checkmark shows for options already in the cart, otherwise the plus; inactiveIcon
     * returns the other one, the icon to be swapped out.
     */
    private fun activeIcon() = if (option.isInCart) inCartImage else addToCartImage
    private fun inactiveIcon() = if (option.isInCart) addToCartImage else inCartImage


    init {
        constrainBasedOnChildren()

        contentContainer.constrain {
            width = ChildBasedSizeConstraint() + 2.pixels()
            height = 10.pixels()
        }

        activeIcon() childOf imageContainer
        cartImage childOf this

        onMouseClick {
            // Only the left button toggles, and stopping propagation keeps the click from reaching
            // enclosing components.
            if (it.mouseButton == 0) {
                if (option.isInCart) {
                    option.cosmeticStudio.cartItems.set { oldSet -> oldSet - option.cosmetic.id }
                    USound.playButtonPress()
                } else {
                    option.cosmeticStudio.cartItems.set { oldSet -> oldSet + option.cosmetic.id }
                    USound.playExpSound()
                }
                it.stopPropagation()
            }
        }
    }

    override fun draw(matrixStack: UMatrixStack) {
        val inCart = option.isInCart
        if (inCart != wasInCart) {
            wasInCart = inCart
            // For example, after adding, inCart is true and wasInCart is false, so the checkmark
            // takes the plus icon's place and the cart turns the accent colour; removing reverses
            // both.
            imageContainer.replaceChild(activeIcon(), inactiveIcon())
            val color = if (inCart) { VigilancePalette.getAccent() } else { Color.WHITE }
            cartImage.setColor(color.toConstraint())
        }
        super.draw(matrixStack)
    }
}
