// Stand-in for the UI toolkit's basic components (gg.brivodor.elementa), written from the mod's calls.
package gg.brivodor.elementa.components

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.constraints.BasicConstraint
import gg.brivodor.elementa.dsl.toConstraint
import gg.brivodor.elementa.effects.ScissorEffect
import gg.brivodor.elementa.font.DefaultFonts
import gg.brivodor.elementa.state.State
import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMatrixStack
import java.awt.Color
import javax.imageio.ImageIO

open class UIContainer : UIComponent()

open class UIBlock @JvmOverloads constructor(color: Color = Color.WHITE) : UIComponent() {
    init { setColor(color.toConstraint()) }

    override fun draw(matrixStack: UMatrixStack) {
        record("block", "")
        super.draw(matrixStack)
    }

    companion object {
        /** Immediate-mode rectangle; the host's renderer lists it. */
        fun drawBlock(matrixStack: UMatrixStack, color: Color, x1: Number, y1: Number, x2: Number, y2: Number) = UGraphics.record(
            "block", "", x1.toFloat(), y1.toFloat(), x2.toFloat() - x1.toFloat(), y2.toFloat() - y1.toFloat(), color
        )
    }
}

/** An image; [name] says what it shows, the pixels come from [resource]. */
open class UIImage(val name: String, resource: String = "/assets/essential/placeholder.png") : UIComponent() {
    val texture = UIImage::class.java.getResourceAsStream(resource)?.use { ImageIO.read(it) }

    override fun draw(matrixStack: gg.brivodor.universal.UMatrixStack) {
        record("image", name)
        super.draw(matrixStack)
    }
}

open class UIText @JvmOverloads constructor(private var text: String = "", val shadow: Boolean = true) : UIComponent() {
    init {
        constraints.width = BasicConstraint { DefaultFonts.VANILLA_FONT_RENDERER.getStringWidth(text, 10f) * getTextScale() }
        constraints.height = BasicConstraint { 9f * getTextScale() }
    }

    fun getText() = text

    fun setText(text: String) = apply {
        this.text = text
        invalidate()
    }

    fun bindText(state: State<String>) = apply {
        setText(state.get())
        state.onSetValue { setText(it) }
    }

    /**
     * shadow plays no part in drawing here, while the toolkit's text draws a shadow when it is
     * true.
     */
    override fun draw(matrixStack: UMatrixStack) {
        record("text", text)
        super.draw(matrixStack)
    }
}

/** Text wrapped to its width; with [trimText], lines past its height are cut and the last ends in the suffix. */
open class UIWrappedText @JvmOverloads constructor(
    text: String = "",
    shadow: Boolean = true,
    val centered: Boolean = false,
    val trimText: Boolean = false,
    val lineSpacing: Float = 9f,
    val trimmedTextSuffix: String = "..."
) : UIText(text, shadow) {
    init {
        constraints.width = BasicConstraint { parent?.getWidth() ?: 0f }
        constraints.height = BasicConstraint { lines().size * lineSpacing * getTextScale() }
    }

    fun lines(): List<String> {
        // Wrapping assumes 6 pixels a character at the text scale instead of measuring glyphs as
        // the toolkit does; e.g., width 120 at scale 1 fits 20 characters a line.
        val perLine = (getWidth() / (6f * getTextScale())).toInt().coerceAtLeast(1)
        val lines = getText().split("\n").flatMap { paragraph ->
            paragraph.split(" ").fold(mutableListOf("")) { acc, word ->
                if (acc.last().isEmpty()) acc[acc.size - 1] = word
                else if (acc.last().length + 1 + word.length <= perLine) acc[acc.size - 1] += " $word" else acc.add(word)
                acc
            }
        }
        if (!trimText || constraints.height is BasicConstraint) return lines
        val max = (getHeight() / (lineSpacing * getTextScale())).toInt().coerceAtLeast(1)
        if (lines.size <= max) return lines
        return lines.take(max - 1) + (lines[max - 1].take(perLine - trimmedTextSuffix.length) + trimmedTextSuffix)
    }

    override fun draw(matrixStack: UMatrixStack) {
        val scale = getTextScale()
        lines().forEachIndexed { i, line ->
            val width = DefaultFonts.VANILLA_FONT_RENDERER.getStringWidth(line, 10f) * scale
            val x = if (centered) getLeft() + (getWidth() - width) / 2 else getLeft()
            UGraphics.record("text", line, x, getTop() + i * lineSpacing * scale, width, 9f * scale, getColor())
        }
        children.forEach { if (!it.hidden) it.draw(matrixStack) }
    }
}

/** A list that clips its rows and shows [emptyText] while no row is shown. */
open class ScrollComponent @JvmOverloads constructor(emptyString: String = "") : UIContainer() {
    val emptyText = UIWrappedText(emptyString, centered = true)

    init {
        emptyText.parent = this
        enableEffect(ScissorEffect())
    }

    fun filterChildren(filter: (UIComponent) -> Boolean) {
        children.forEach { if (filter(it)) it.unhide() else it.hide(true) }
    }

    /**
     * Rows are drawn at their own positions with no scroll offset, since this stub has no
     * scrolling, unlike the toolkit's scroll component.
     */
    override fun draw(matrixStack: UMatrixStack) {
        if (children.all { it.hidden }) emptyText.draw(matrixStack)
        super.draw(matrixStack)
    }
}
