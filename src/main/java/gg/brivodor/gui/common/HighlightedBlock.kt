/*
 * The outer block's own colour serves as the border: the content block sits one pixel inside it,
 * and hovering animates the outer block between the border and background colours.
 */
package gg.brivodor.gui.common

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.UIBlock
import gg.brivodor.elementa.dsl.*
import gg.brivodor.util.animateColor
import java.awt.Color

/**
 * A block with a one-pixel border that takes [borderColor] while hovered. Children go into
 * [contentContainer].
 */
open class HighlightedBlock(backgroundColor: Color, borderColor: Color) : UIBlock(backgroundColor) {
    val contentContainer = UIBlock(backgroundColor).constrain {
        x = 1.pixel()
        y = 1.pixel()
    }
    init {
        // Goes through super because the overridden addChild would try to put contentContainer
        // inside itself.
        super.addChild(contentContainer)
        onMouseEnter { animateColor(borderColor) }
        onMouseLeave { animateColor(backgroundColor) }
    }

    override fun addChild(component: UIComponent) = apply { contentContainer.addChild(component) }

    /**
     * Adds one pixel per side, so content 50 pixels wide gives a 52-pixel block.
     */
    fun constrainBasedOnChildren() = constrain {
        width = basicWidthConstraint { contentContainer.getWidth() + 2 }
        height = basicHeightConstraint { contentContainer.getHeight() + 2 }
    }
}
