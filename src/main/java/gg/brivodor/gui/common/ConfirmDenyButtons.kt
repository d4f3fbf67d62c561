package gg.brivodor.gui.common

import gg.brivodor.elementa.components.UIContainer
import gg.brivodor.elementa.dsl.*

/**
 * The deny button on the left and the confirm button on the right, each half the width.
 */
class ConfirmDenyButtons(confirmText: String, denyText: String, onConfirm: () -> Unit, onDeny: () -> Unit) : UIContainer() {
    val denyButton = StyledButton.deny(denyText, onDeny).constrain {
        width = 50.percent() - 2.pixels()
        height = 100.percent()
    } childOf this

    val confirmButton = StyledButton.accept(confirmText, onConfirm).constrain {
        x = 0.pixels(true)
        width = 50.percent() - 2.pixels()
        height = 100.percent()
    } childOf this

    init {
        constrain { height = 20.pixels() }
    }
}
