// Stand-in for the UI toolkit's screen (gg.brivodor.elementa): a host screen that holds a Window.
package gg.brivodor.elementa

import gg.brivodor.elementa.components.Window
import gg.brivodor.universal.UKeyboard
import gg.brivodor.universal.UMatrixStack
import gg.brivodor.universal.UScreen

abstract class WindowScreen @JvmOverloads constructor(
    val version: ElementaVersion,
    val drawDefaultBackground: Boolean = true,
    restoreCurrentGuiOnClose: Boolean = false,
    private var newGuiScale: Int = -1
) : UScreen(restoreCurrentGuiOnClose) {
    val window = Window(version)
    private var initialized = false

    open fun afterInitialization() {}
    /**
     * Empty here, so the newGuiScale passed in or set is never applied, unlike the toolkit's
     * screen.
     */
    open fun updateGuiScale() {}
    fun setNewGuiScale(scale: Int) { newGuiScale = scale }

    override fun initScreen(width: Int, height: Int) {
        updateGuiScale()
        if (!initialized) {
            initialized = true
            afterInitialization()
        }
    }

    /**
     * drawDefaultBackground is not read, so no background is drawn, whereas the toolkit's screen
     * draws one when it is true.
     */
    override fun onDrawScreen(matrixStack: UMatrixStack, mouseX: Int, mouseY: Int, partialTicks: Float) {
        window.mouseMove(mouseX.toFloat(), mouseY.toFloat())
        window.draw(matrixStack)
    }

    override fun onMouseClicked(mouseX: Double, mouseY: Double, mouseButton: Int) =
        window.mouseClick(mouseX.toFloat(), mouseY.toFloat(), mouseButton)

    override fun onKeyPressed(keyCode: Int, typedChar: Char) {
        if (!window.keyTyped(typedChar, keyCode) && keyCode == UKeyboard.KEY_ESCAPE) restorePreviousScreen()
    }
}
