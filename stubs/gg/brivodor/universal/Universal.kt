// Stand-in for the cross-version helpers (gg.brivodor.universal): the renderer draws nothing but lists what it is asked to draw while the host records.
package gg.brivodor.universal

import gg.brivodor.elementa.font.DefaultFonts
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiScreen
import net.minecraft.client.renderer.VertexFormat
import net.minecraft.util.ResourceLocation
import java.awt.Color
import kotlin.math.roundToInt

class UGraphics {
    enum class DrawMode { QUADS }

    fun beginWithDefaultShader(mode: DrawMode, format: VertexFormat) = this
    fun pos(matrixStack: UMatrixStack, x: Double, y: Double, z: Double) = this
    fun tex(u: Double, v: Double) = this
    fun endVertex() = this
    fun drawDirect() {}

    companion object {
        /** What was drawn this frame, one line each, while the host records; else null. */
        @Volatile var log: MutableList<String>? = null
        private val scissors = ArrayDeque<FloatArray>()

        fun pushScissor(area: FloatArray) {
            val outer = scissors.lastOrNull() ?: area
            scissors.addLast(floatArrayOf(maxOf(area[0], outer[0]), maxOf(area[1], outer[1]), minOf(area[2], outer[2]), minOf(area[3], outer[3])))
        }

        fun popScissor() { scissors.removeLastOrNull() }

        /** Lists a draw unless it lies wholly outside the scissor area. */
        fun record(kind: String, text: String, x: Float, y: Float, width: Float, height: Float, color: Color? = null) {
            val clip = scissors.lastOrNull()
            if (kind == "text" && text.isEmpty()) return
            if (clip != null && (x >= clip[2] || y >= clip[3] || x + width <= clip[0] || y + height <= clip[1])) return
            val hex = color?.let { " #%06x".format(it.rgb and 0xffffff) } ?: ""
            log?.add("$kind \"$text\" at ${x.roundToInt()},${y.roundToInt()} size ${width.roundToInt()}x${height.roundToInt()}$hex")
        }

        /**
         * Each of these does nothing here, where the toolkit's versions set the matching render
         * state.
         */
        fun bindTexture(id: Int, location: ResourceLocation) {}
        fun color4f(red: Float, green: Float, blue: Float, alpha: Float) {}
        fun enableBlend() {}
        fun disableLighting() {}
        fun tryBlendFuncSeparate(srcFactor: Int, dstFactor: Int, srcFactorAlpha: Int, dstFactorAlpha: Int) {}
        fun getFromTessellator() = UGraphics()

        /**
         * The toolkit draws this through the game's font; here the text is only listed, with the
         * stub font's width at size 10 and a height of 9, and the matrix stack and shadow are
         * ignored.
         */
        fun drawString(matrixStack: UMatrixStack, text: String, x: Float, y: Float, color: Int, shadow: Boolean) =
            record("text", text, x, y, DefaultFonts.VANILLA_FONT_RENDERER.getStringWidth(text, 10f), 9f, Color(color))
    }
}

/**
 * Every method here does nothing, so translations and scales never shift or size what is listed,
 * unlike the toolkit's stack.
 */
class UMatrixStack {
    fun push() {}
    fun pop() {}
    fun translate(x: Float, y: Float, z: Float) {}
    fun scale(x: Float, y: Float, z: Float) {}
}

object USound {
    val played = mutableListOf<String>()

    /**
     * Sounds are only recorded and printed, where the toolkit plays them.
     */
    private fun play(name: String) {
        played.add(name)
        println("[sound] $name")
    }

    fun playButtonPress() = play("button press")
    fun playExpSound() = play("experience orb")
}

object UMinecraft {
    @JvmStatic fun getMinecraft(): Minecraft = Minecraft.func_71410_x()
    @JvmStatic fun getWorld() = getMinecraft().field_71441_e
}

object UKeyboard {
    const val KEY_ESCAPE = 1
    const val KEY_BACKSPACE = 14
    const val KEY_ENTER = 28
}

/** A host screen with the toolkit's event names. */
abstract class UScreen @JvmOverloads constructor(restoreCurrentGuiOnClose: Boolean = false) : GuiScreen() {
    private val previousScreen = if (restoreCurrentGuiOnClose) Minecraft.func_71410_x().field_71462_r else null

    open fun initScreen(width: Int, height: Int) {}
    open fun onDrawScreen(matrixStack: UMatrixStack, mouseX: Int, mouseY: Int, partialTicks: Float) {}
    open fun onMouseClicked(mouseX: Double, mouseY: Double, mouseButton: Int) {}
    open fun onKeyPressed(keyCode: Int, typedChar: Char) { if (keyCode == UKeyboard.KEY_ESCAPE) restorePreviousScreen() }
    open fun onTick() {}
    open fun onScreenClose() {}

    fun restorePreviousScreen() = displayScreen(previousScreen)

    override fun initGui() = initScreen(width, height)
    override fun drawScreen(mouseX: Int, mouseY: Int, partialTicks: Float) = onDrawScreen(UMatrixStack(), mouseX, mouseY, partialTicks)
    override fun mouseClicked(mouseX: Int, mouseY: Int, mouseButton: Int) = onMouseClicked(mouseX.toDouble(), mouseY.toDouble(), mouseButton)
    override fun keyTyped(typedChar: Char, keyCode: Int) = onKeyPressed(keyCode, typedChar)
    override fun updateScreen() = onTick()
    override fun onGuiClosed() = onScreenClose()

    companion object {
        @JvmStatic fun displayScreen(screen: GuiScreen?) = Minecraft.func_71410_x().func_147108_a(screen)
    }
}
