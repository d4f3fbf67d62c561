/*
 * Draws the selected option in a 20 px bar and keeps a hidden list of 14 px rows beneath it. A
 * left click on the bar toggles the list; showing it also grows the component and sets it floating
 * so it draws over other components. A click on a row sets the bar's text, collapses the list and
 * passes the row's index to the current listener.
 */
package gg.brivodor.gui.sps

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.universal.USound
import gg.brivodor.util.onLeftClick
import gg.brivodor.vigilance.gui.VigilancePalette

/**
 * Shows the selected option; a left click lists the options over everything else, and a click on
 * one selects it and tells the listener its index.
 */
class DropDown(initialSelection: Int, private val options: List<String>, val scrollSpeed: Float = 10f) : UIBlock(VigilancePalette.getDarkHighlight()) {
    /**
     * Replaced through onValueChange; only the latest listener is called.
     */
    private var valueChangeListener: (Int) -> Unit = DropDownOnValueChangeListener

    /**
     * options[initialSelection] throws IndexOutOfBoundsException when the index is outside the
     * list.
     */
    private val selectedText = UIText(options[initialSelection]).constrain {
        x = 5.pixels()
        y = 6.pixels()
    } childOf this

    private val optionList = UIContainer().constrain {
        y = 20.pixels()
        width = 100.percent()
        height = ChildBasedSizeConstraint()
    } childOf this

    init {
        constrain { height = 20.pixels() }
        options.forEachIndexed { index, option ->
            val row = UIContainer().constrain {
                y = SiblingConstraint()
                width = 100.percent()
                height = 14.pixels()
            } childOf optionList
            UIText(option).constrain {
                x = 5.pixels()
                y = 3.pixels()
            } childOf row
            // stopPropagation keeps the click from also reaching the bar's own handler, which
            // would toggle the list open again.
            row.onLeftClick {
                it.stopPropagation()
                USound.playButtonPress()
                selectedText.setText(option)
                // The list collapses before the listener runs, so the listener sees the closed
                // drop-down.
                collapse()
                valueChangeListener(index)
            }
        }
        optionList.hide(true)
        onLeftClick {
            USound.playButtonPress()
            if (optionList.hidden) expand() else collapse()
        }
    }

    fun onValueChange(listener: (Int) -> Unit) {
        valueChangeListener = listener
    }

    private fun expand() {
        optionList.unhide()
        // For three options this is 20 + 3 × 14 = 62 px, the bar plus every row.
        constrain { height = (20 + options.size * 14).pixels() }
        floating = true
    }

    private fun collapse() {
        optionList.hide(true)
        constrain { height = 20.pixels() }
        floating = false
    }
}
