// Stand-in for the UI toolkit's effects (gg.brivodor.elementa): scissoring clips what is drawn and clicked; outlines draw nothing.
package gg.brivodor.elementa.effects

import gg.brivodor.elementa.UIComponent
import gg.brivodor.universal.UGraphics
import java.awt.Color

abstract class Effect {
    open fun beforeChildrenDraw(component: UIComponent) {}
    open fun afterDraw(component: UIComponent) {}
}

/** Clips to the bounds of [scissorIntersect], or of the component it is on. */
class ScissorEffect @JvmOverloads constructor(private val scissorIntersect: UIComponent? = null) : Effect() {
    private fun area(component: UIComponent) = (scissorIntersect ?: component).run { floatArrayOf(getLeft(), getTop(), getRight(), getBottom()) }

    fun contains(component: UIComponent, x: Float, y: Float) = area(component).let { x >= it[0] && x < it[2] && y >= it[1] && y < it[3] }

    override fun beforeChildrenDraw(component: UIComponent) = UGraphics.pushScissor(area(component))
    override fun afterDraw(component: UIComponent) = UGraphics.popScissor()
}

class OutlineEffect(val color: Color, val width: Float) : Effect()
