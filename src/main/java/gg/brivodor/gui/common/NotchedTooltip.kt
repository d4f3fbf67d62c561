package gg.brivodor.gui.common

import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.universal.UMatrixStack
import java.awt.Color

object NotchedTooltip {
    enum class NotchDirection { UP, DOWN }

    /**
     * Draws the box from ([x1], [y1]) to ([x2], [y2]) with a 2-pixel notch in the middle of its top or bottom edge.
     */
    fun drawTooltip(matrixStack: UMatrixStack, x1: Int, y1: Int, x2: Int, y2: Int, notchDirection: NotchDirection, color: Color) {
        UIBlock.drawBlock(matrixStack, color, x1, y1, x2, y2)
        val middle = (x1 + x2) / 2
        val notchY = if (notchDirection == NotchDirection.UP) y1 - 2 else y2
        UIBlock.drawBlock(matrixStack, color, middle - 2, notchY, middle + 2, notchY + 2)
    }
}
