/*
 * Draws a filled diamond as a single quad in an opaque colour taken from a packed RGB integer.
 */
package gg.brivodor.handlers

import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMatrixStack
import net.minecraft.client.renderer.vertex.DefaultVertexFormats

object OnlineIndicator {
    /**
     * Draws a diamond [size] units across, centred at [x], [y], in the colour [rgb].
     */
    fun drawDiamond(matrixStack: UMatrixStack, size: Int, x: Float, y: Float, rgb: Int) {
        // Dividing by 2.0 keeps odd sizes exact: a size of 5 gives corners 2.5 units from the
        // centre.
        val half = size / 2.0
        // Splits the red, green and blue bytes into 0 to 1 floats; 0xFF8800 gives 1, about 0.53
        // and 0, with alpha always 1.
        UGraphics.color4f((rgb shr 16 and 255) / 255f, (rgb shr 8 and 255) / 255f, (rgb and 255) / 255f, 1f)
        val buffer = UGraphics.getFromTessellator().beginWithDefaultShader(UGraphics.DrawMode.QUADS, DefaultVertexFormats.field_181707_g)
        // The corners go top, left, bottom, right around the centre.
        buffer.pos(matrixStack, x.toDouble(), y - half, 0.0).endVertex()
        buffer.pos(matrixStack, x - half, y.toDouble(), 0.0).endVertex()
        buffer.pos(matrixStack, x.toDouble(), y + half, 0.0).endVertex()
        buffer.pos(matrixStack, x + half, y.toDouble(), 0.0).endVertex()
        buffer.drawDirect()
    }
}
