/*
 * Holds shared colours and icon handles for the mod's screens. Each icon field stores a factory
 * rather than an image, so screens call create wherever they need that icon.
 */
package gg.brivodor.gui

import gg.brivodor.elementa.components.UIImage
import java.awt.Color

object EssentialPalette {
    @JvmField val ONLINE = Color(43, 197, 83)
    @JvmField val FAILED_MESSAGE_TEXT = Color(204, 60, 60)
    @JvmField val ESSENTIAL_PUKE_GREEN = Color(43, 197, 83)

    @JvmField val PLUS_7X = IconFactory("plus_7x")
    @JvmField val PLUS_10X = IconFactory("plus_10x")
    @JvmField val PLUS_16X = IconFactory("plus_16x")
    @JvmField val CHECKMARK_8X6 = IconFactory("checkmark_8x6")
    @JvmField val SHOPPING_CART_12X = IconFactory("shopping_cart_12x")
    @JvmField val ARROW_LEFT_4X7 = IconFactory("arrow_left_4x7")
    @JvmField val ARROW_RIGHT_4X7 = IconFactory("arrow_right_4x7")
    @JvmField val SEARCH_16X = IconFactory("search_16x")
    @JvmField val CANCEL_7X = IconFactory("cancel_7x")
    @JvmField val CANCEL_10X = IconFactory("cancel_10x")
    @JvmField val CANCEL_16X = IconFactory("cancel_16x")
    @JvmField val KICK_16X = IconFactory("kick_16x")

    /**
     * Makes images of one icon. Icons without art yet show the placeholder.
     */
    class IconFactory(private val name: String) {
        // Each call builds a new UIImage from the same name, so every placement gets its own
        // component instead of sharing one.
        fun create() = UIImage(name)
    }
}
