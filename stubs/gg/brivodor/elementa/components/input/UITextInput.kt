// Stand-in for the UI toolkit's text input (gg.brivodor.elementa): edits its text from the keys it gets while it has focus.
package gg.brivodor.elementa.components.input

import gg.brivodor.elementa.UIComponent
import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UKeyboard
import gg.brivodor.universal.UMatrixStack

class UITextInput @JvmOverloads constructor(val placeholder: String = "", val shadow: Boolean = true) : UIComponent() {
    private var text = ""
    private var active = false
    var lineHeight = 9f
    private val updateListeners = mutableListOf<(String) -> Unit>()
    private val activateListeners = mutableListOf<(String) -> Unit>()

    init {
        // Only Enter, Backspace and printable characters are handled, always at the end of the
        // text; there is no cursor, selection or clipboard handling as in the toolkit's input.
        onKeyType { typedChar, keyCode ->
            when {
                keyCode == UKeyboard.KEY_ENTER -> activateListeners.forEach { it(text) }
                keyCode == UKeyboard.KEY_BACKSPACE -> if (text.isNotEmpty()) edit(text.dropLast(1))
                typedChar >= ' ' -> edit(text + typedChar)
            }
        }
    }

    private fun edit(newText: String) {
        text = newText
        updateListeners.forEach { it(text) }
    }

    fun getText() = text
    fun setText(text: String) { this.text = text }
    /**
     * The flag is only stored: keys reach the input whenever it has window focus, whereas the
     * toolkit's input ignores keys while inactive.
     */
    fun setActive(active: Boolean) { this.active = active }

    fun onUpdate(listener: (String) -> Unit) = apply { updateListeners.add(listener) }
    fun onActivate(listener: (String) -> Unit) = apply { activateListeners.add(listener) }

    override fun draw(matrixStack: UMatrixStack) {
        if (text.isNotEmpty() || !hasFocus()) UGraphics.record("input", text.ifEmpty { placeholder }, getLeft(), getTop(), getWidth(), getHeight())
        super.draw(matrixStack)
    }
}
