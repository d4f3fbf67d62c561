package gg.brivodor.mixins.ext.client.gui

import gg.brivodor.universal.UMatrixStack

/**
 * What the server list draws in its slot header, and tells of a click there.
 */
interface GuiSlotHeader {
    fun draw(matrixStack: UMatrixStack, x: Int, y: Int, width: Int, height: Int, mouseX: Int, mouseY: Int, isHovered: Boolean)

    fun mouseClick()
}
