package gg.brivodor.gui.friends.titlebar

import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.gui.EssentialPalette

/**
 * One of the title bars; the title bar shows one at a time.
 */
abstract class Bar : UIContainer() {
    init {
        constrain {
            width = 100.percent()
            height = 100.percent()
        }
    }

    open fun onShow() {}

    open fun onHide() {}
}

/**
 * An icon centred in a box as high as the bar and 14 pixels wider than the icon, placed after its
 * previous sibling.
 */
fun makeIcon(icon: EssentialPalette.IconFactory, iconWidth: Int, iconHeight: Int): UIContainer {
    val box = UIContainer().constrain {
        x = SiblingConstraint()
        width = (iconWidth + 14).pixels()
        height = 100.percent()
    }
    icon.create().constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        width = iconWidth.pixels()
        height = iconHeight.pixels()
    } childOf box
    return box
}
