/*
 * Draws a button in the style of the vanilla widget texture and wraps it as a clickable component.
 * The companion's drawButton picks a texture row and text colour from the enabled and hovered
 * flags, then draws the left and right halves of that row as two quads, optionally centering text
 * over them. The component keeps a centered UIText bound to a state holding the label, and
 * recolours it on hover and when enabled changes. A left click plays a sound, runs the action and
 * replaces the label.
 */
package gg.brivodor.gui.common

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIText
import gg.brivodor.elementa.constraints.CenterConstraint
import gg.brivodor.elementa.dsl.childOf
import gg.brivodor.elementa.dsl.constrain
import gg.brivodor.elementa.dsl.provideDelegate
import gg.brivodor.elementa.dsl.toConstraint
import gg.brivodor.elementa.font.DefaultFonts
import gg.brivodor.elementa.state.BasicState
import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMatrixStack
import gg.brivodor.universal.USound
import net.minecraft.client.renderer.GlStateManager
import net.minecraft.client.renderer.vertex.DefaultVertexFormats
import net.minecraft.util.ResourceLocation
import java.awt.Color

class VanillaButton(
    buttonText: String,
    action: () -> Unit = {}
) : UIComponent() {

    companion object {
        private val buttonTextures = ResourceLocation("textures/gui/widgets.png")
        @JvmField val DISABLED_TEXT_COLOUR: Color = Color(160, 160, 160)
        @JvmField val HOVERED_TEXT_COLOUR: Color = Color(255, 255, 160)
        @JvmField val DEF_TEXT_COLOUR: Color = Color(244, 244, 244)

        fun drawButton(matrixStack: UMatrixStack, x: Double, y: Double, width: Float, height: Float, hovered: Boolean, enabled: Boolean = true, buttonText: String? = null) {
            UGraphics.bindTexture(0, buttonTextures)
            UGraphics.color4f(1f,1f,1f,1f)
            // The first value is a row index into the texture: 0 disabled, 1 normal, 2 hovered.
            // Disabled is checked first, so a disabled button never shows the hover colour.
            val rowAndTextColour: Pair<Int, Color> = if (!enabled) Pair(0, DISABLED_TEXT_COLOUR) else if (hovered) Pair(2, HOVERED_TEXT_COLOUR) else Pair(1, DEF_TEXT_COLOUR)


            UGraphics.enableBlend()
            UGraphics.tryBlendFuncSeparate(770 /* SourceFactor.SRC_ALPHA */, 771 /* DestFactor.ONE_MINUS_SRC_ALPHA */, 1 /* SourceFactor.ONE */, 0 /* DestFactor.ZERO */)
            GlStateManager.func_179112_b(770 /* SourceFactor.SRC_ALPHA */, 771 /* DestFactor.ONE_MINUS_SRC_ALPHA */)

            // The button is drawn as a left half and a right half taken from the vanilla button texture
            fun drawTexturedModalRect(x: Double, y: Double, textureX: Int, textureY: Int, width: Float, height: Float) {
                // This is 1/256, so texture coordinates assume a 256-pixel sheet; for example,
                // textureX 150 gives u = 150/256 ≈ 0.586.
                val texel = 0.00390625
                val textureHeight = 20
                // Each half always samples a fixed 50x20 texel region whatever the width and
                // height, so the quad stretches that region to fit.
                val textureWidth = 50
                val tessellator = UGraphics.getFromTessellator()
                tessellator.beginWithDefaultShader(UGraphics.DrawMode.QUADS, DefaultVertexFormats.field_181707_g)
                tessellator.pos(matrixStack, x, y + height, 0.0).tex(textureX * texel, (textureY + textureHeight) * texel).endVertex()
                tessellator.pos(matrixStack, x + width, y + height, 0.0).tex((textureX + textureWidth) * texel, (textureY + textureHeight) * texel).endVertex()
                tessellator.pos(matrixStack, x + width, y, 0.0).tex((textureX + textureWidth) * texel, textureY * texel).endVertex()
                tessellator.pos(matrixStack, x, y, 0.0).tex(textureX * texel, textureY * texel).endVertex()
                tessellator.drawDirect()
            }
            val halfWidth = width / 2

            // With row 1 the v origin is 46 + 20 = 66. The left half samples u 0 to 50 and the
            // right half u 150 to 200, so the two ends of the button come from the strip's edges.
            drawTexturedModalRect(x, y, 0, 46 + rowAndTextColour.first * 20, halfWidth, height)
            drawTexturedModalRect(x + halfWidth, y, 150, 46 + rowAndTextColour.first * 20, halfWidth, height)

            if (buttonText != null) {
                // The text is centered by starting half its width left of the midpoint and half
                // its height above the middle, measured at size 10.
                DefaultFonts.VANILLA_FONT_RENDERER.drawString(
                    matrixStack,
                    buttonText,
                    rowAndTextColour.second,
                    ((x + halfWidth) - DefaultFonts.VANILLA_FONT_RENDERER.getStringWidth(buttonText, 10f) / 2).toFloat(),
                    ((y + height / 2) - DefaultFonts.VANILLA_FONT_RENDERER.getStringHeight(buttonText, 10f) / 2).toFloat(),
                    10f,
                    1f,
                    true
                )
            }
        }
    }


    private val buttonTextState = BasicState(buttonText)

    val text by UIText().bindText(buttonTextState).constrain {
        x = CenterConstraint()
        y = CenterConstraint()
        color = DEF_TEXT_COLOUR.toConstraint()
    } childOf this

    // Toggling this while hovered shows the hover colour at once, because the setter rechecks
    // isHovered.
    var enabled = true
        set(value) {
            field = value
            text.setColor(if (!value) DISABLED_TEXT_COLOUR else if (isHovered()) HOVERED_TEXT_COLOUR else DEF_TEXT_COLOUR)
        }

    init {
        onMouseEnter {
            // Hover handlers only recolour when enabled, so the grey of a disabled button stays.
            if (enabled) text.setColor(HOVERED_TEXT_COLOUR.toConstraint())
        }.onMouseLeave {
            if (enabled) text.setColor(DEF_TEXT_COLOUR.toConstraint())
        }.onMouseClick {
            if (it.mouseButton == 0 && enabled) {
                USound.playButtonPress()
                action()
                // The label is replaced after the action returns, and nothing here restores it.
                buttonTextState.set("Loading...")
            }
        }
    }

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        val x = getLeft().toDouble()
        val y = getTop().toDouble()

        val color = getColor()
        // A fully transparent colour skips the texture but still draws the children, so the label
        // still shows.
        if (color.alpha == 0) {
            super.draw(matrixStack)
            return
        }

        // No text is passed here, because the label comes from the child UIText.
        drawButton(matrixStack, x, y, getWidth(), getHeight(), isHovered(), enabled)

        super.draw(matrixStack)
    }
}
