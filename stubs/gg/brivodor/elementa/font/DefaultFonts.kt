// Stand-in for the UI toolkit's font (gg.brivodor.elementa): fixed 6x9 glyphs at point size 10; drawing goes to the host's renderer.
package gg.brivodor.elementa.font

import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMatrixStack
import java.awt.Color

object DefaultFonts {
    @JvmField val VANILLA_FONT_RENDERER = FontProvider()
}

class FontProvider {
    fun getStringWidth(string: String, pointSize: Float) = string.replace(Regex("§."), "").length * 6f * pointSize / 10f
    fun getStringHeight(string: String, pointSize: Float) = 9f * pointSize / 10f

    fun drawString(matrixStack: UMatrixStack, string: String, color: Color, x: Float, y: Float, originalPointSize: Float, scale: Float, shadow: Boolean = true) =
        UGraphics.record("text", string, x, y, getStringWidth(string, originalPointSize) * scale, getStringHeight(string, originalPointSize) * scale, color)
}
