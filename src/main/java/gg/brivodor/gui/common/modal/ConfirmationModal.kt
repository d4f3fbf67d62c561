/*
 * Covers the whole window with a backdrop holding a centred panel of wrapped text over the button
 * pair. The modal starts hidden and fadeIn shows it. Confirm runs every listener added through
 * onConfirm in the order added, while cancel runs the constructor's action. The text is bound to
 * confirmationTextState, so setting that state redraws the message.
 */
package gg.brivodor.gui.common.modal

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.components.UIWrappedText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.constraints.ChildBasedSizeConstraint
import gg.brivodor.elementa.constraints.SiblingConstraint
import gg.brivodor.elementa.dsl.*
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.gui.common.ConfirmDenyButtons
import gg.brivodor.vigilance.gui.VigilancePalette

/**
 * A text over the whole window with confirm and cancel buttons. Cancel runs [action].
 */
class ConfirmationModal(
    text: String,
    confirmButtonText: String,
    cancelButtonText: String,
    width: Int,
    action: () -> Unit
) : UIBlock(VigilancePalette.getModalBackground()) {
    /**
     * Setting this state changes the shown text.
     */
    val confirmationTextState = BasicState(text)

    /** The text without the dots that an animation appends. */
    val confirmationText: String
        get() = confirmationTextState.get().trimEnd('.', '\n')

    private val confirmActions = mutableListOf<() -> Unit>()

    private val content = UIBlock(VigilancePalette.getBackground()).constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        this.width = (width + 20).pixels()
        // Height follows the text and buttons, so longer text grows the panel. Width adds 20 to
        // the given width, and both children are centred, leaving 10 pixels on each side.
        height = ChildBasedSizeConstraint(10f) + 20.pixels()
    } childOf this

    /**
     * The lambda reads confirmActions at click time, so listeners added after construction still
     * run.
     */
    private val buttons = ConfirmDenyButtons(confirmButtonText, cancelButtonText, { confirmActions.forEach { it() } }, action)

    init {
        constrain {
            this.width = 100.percent()
            height = 100.percent()
        }
        UIWrappedText(centered = true).bindText(confirmationTextState).constrain {
            x = CenterConstraint()
            y = 10.pixels()
            this.width = width.pixels()
        } childOf content
        buttons.constrain {
            x = CenterConstraint()
            y = SiblingConstraint(10f)
            this.width = width.pixels()
        } childOf content
        // The modal stays hidden until fadeIn unhides it.
        hide(true)
    }

    fun fadeIn() = unhide()

    fun onConfirm(listener: () -> Unit) {
        confirmActions.add(listener)
    }

    fun hideConfirmButton() = buttons.confirmButton.hide(true)

    fun showConfirmButton() = buttons.confirmButton.unhide()
}
