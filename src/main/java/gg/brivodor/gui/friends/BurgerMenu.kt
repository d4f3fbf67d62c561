/*
 * Holds the icon and a menu block placed just below it, hidden at start. A left click anywhere on
 * the container plays the button sound and toggles the menu. While shown, the menu is set
 * floating, which Elementa draws above the other components.
 */
package gg.brivodor.gui.friends

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.gui.EssentialPalette
import gg.brivodor.universal.USound
import gg.brivodor.util.onLeftClick
import gg.brivodor.vigilance.gui.VigilancePalette

/**
 * An icon that opens a menu of [options] below it, its right edge under the icon's when
 * [alignRight]. Choosing an option closes the menu and runs it.
 */
class BurgerMenu(
    icon: EssentialPalette.IconFactory,
    iconWidth: Int,
    iconHeight: Int,
    alignRight: Boolean,
    vararg options: Option
) : UIContainer() {
    class Option(val text: String, val action: () -> Unit)

    private val menu = UIBlock(VigilancePalette.getDarkHighlight()).constrain {
        /**
         * With alignRight the menu's right edge meets the container's right edge; otherwise the
         * left edges meet.
         */
        x = 0.pixels(alignRight)
        y = 100.percent()
        width = 80.pixels()
        height = ChildBasedSizeConstraint()
    } childOf this

    init {
        constrain { height = 100.percent() }
        icon.create().constrain {
            x = CenterConstraint()
            y = CenterConstraint()
            width = iconWidth.pixels()
            height = iconHeight.pixels()
        } childOf this

        for (option in options) {
            val row = UIContainer().constrain {
                y = SiblingConstraint()
                width = 100.percent()
                // Every row is 14 pixels high, so three options make a 42-pixel menu through the
                // menu's ChildBasedSizeConstraint.
                height = 14.pixels()
            } childOf menu
            UIText(option.text).constrain {
                x = 4.pixels()
                y = CenterConstraint()
            } childOf row
            row.onLeftClick {
                // Stops the click from reaching the container's own handler, which would otherwise
                // toggle the just-closed menu open again.
                it.stopPropagation()
                close()
                option.action()
            }
        }
        menu.hide(true)

        onLeftClick {
            USound.playButtonPress()
            if (menu.hidden) open() else close()
        }
    }

    private fun open() {
        menu.unhide()
        menu.floating = true
    }

    private fun close() {
        menu.floating = false
        menu.hide(true)
    }
}
