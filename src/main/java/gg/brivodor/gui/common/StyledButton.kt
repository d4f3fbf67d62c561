/*
 * Draws a coloured block with centred text whose colour animates to the hover colour on entering
 * and back on leaving. A left click plays the button sound before the action runs. The companion
 * gives the preset colourings used across screens.
 */
package gg.brivodor.gui.common

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.gui.EssentialPalette
import gg.brivodor.universal.USound
import gg.brivodor.util.animateColor
import gg.brivodor.util.onLeftClick
import gg.brivodor.vigilance.gui.VigilancePalette
import java.awt.Color

/**
 * A flat button: lighter while hovered, and a left click plays the click sound and runs [action].
 */
class StyledButton(text: String, color: Color, hoverColor: Color, action: () -> Unit) : UIBlock(color) {
    init {
        UIText(text).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf this

        onMouseEnter { animateColor(hoverColor) }
        onMouseLeave { animateColor(color) }
        onLeftClick {
            USound.playButtonPress()
            action()
        }
    }

    companion object {
        /**
         * The onboarding button hovers with a fixed lighter green rather than one derived from the
         * palette.
         */
        fun onboarding(text: String, action: () -> Unit) = StyledButton(text, EssentialPalette.ESSENTIAL_PUKE_GREEN, Color(60, 220, 104), action)

        /**
         * The hover colour is AWT's brighter() of the accent, computed once when the button is
         * made.
         */
        fun accept(text: String, action: () -> Unit) = StyledButton(text, VigilancePalette.getAccent(), VigilancePalette.getAccent().brighter(), action)

        fun deny(text: String, action: () -> Unit) = StyledButton(text, VigilancePalette.getHighlight(), VigilancePalette.getBrightHighlight(), action)
    }
}
