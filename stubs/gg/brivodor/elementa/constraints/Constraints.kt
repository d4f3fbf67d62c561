// Stand-in for the UI toolkit's constraints (gg.brivodor.elementa): each gives an absolute position or a size for an axis (0 x, 1 y, 2 width, 3 height).
package gg.brivodor.elementa.constraints

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.components.Window
import java.awt.Color
import kotlin.math.ceil

abstract class Constraint {
    /** The component measured from instead of the parent (or, for a sibling constraint, the previous sibling). */
    var constrainTo: UIComponent? = null

    abstract fun get(component: UIComponent, axis: Int): Float

    operator fun plus(other: Constraint) = OperationConstraint(this, other) { a, b -> a + b }
    operator fun minus(other: Constraint) = OperationConstraint(this, other) { a, b -> a - b }

    protected fun reference(component: UIComponent) = constrainTo ?: component.parent ?: component
}

internal fun start(c: UIComponent, axis: Int) = if (axis % 2 == 0) c.getLeft() else c.getTop()
internal fun size(c: UIComponent, axis: Int) = if (axis % 2 == 0) c.getWidth() else c.getHeight()

class ColorConstraint(val color: Color)

open class PixelConstraint @JvmOverloads constructor(val value: Float, val alignOpposite: Boolean = false) : Constraint() {
    override fun get(component: UIComponent, axis: Int): Float {
        if (axis >= 2) return value
        val p = reference(component)
        return if (alignOpposite) start(p, axis) + size(p, axis) - value - size(component, axis) else start(p, axis) + value
    }
}

open class RelativeConstraint @JvmOverloads constructor(val value: Float = 1f) : Constraint() {
    protected open fun target(component: UIComponent) = reference(component)

    override fun get(component: UIComponent, axis: Int): Float {
        val p = target(component)
        return if (axis >= 2) size(p, axis) * value else start(p, axis) + size(p, axis) * value
    }
}

class RelativeWindowConstraint(value: Float) : RelativeConstraint(value) {
    override fun target(component: UIComponent): UIComponent = Window.of(component)
}

class CenterConstraint : Constraint() {
    override fun get(component: UIComponent, axis: Int): Float {
        val p = reference(component)
        return start(p, axis) + size(p, axis) / 2 - size(component, axis) / 2
    }
}

class SiblingConstraint @JvmOverloads constructor(val padding: Float = 0f, val alignOpposite: Boolean = false) : Constraint() {
    override fun get(component: UIComponent, axis: Int): Float {
        val p = component.parent ?: return 0f
        val sibling = constrainTo ?: p.children.takeWhile { it !== component }.lastOrNull { !it.hidden }
            ?: return if (alignOpposite) start(p, axis) + size(p, axis) - size(component, axis) else start(p, axis)
        return if (alignOpposite) start(sibling, axis) - size(component, axis) - padding
        else start(sibling, axis) + size(sibling, axis) + padding
    }
}

class ChildBasedSizeConstraint @JvmOverloads constructor(val padding: Float = 0f) : Constraint() {
    override fun get(component: UIComponent, axis: Int): Float {
        val shown = component.children.filter { !it.hidden }
        return shown.sumOf { size(it, axis).toDouble() }.toFloat() + padding * (shown.size - 1).coerceAtLeast(0)
    }
}

/**
 * useSiblings is ignored: the size always runs from the component's own start to the reference's
 * far edge; e.g., reference left 0 and width 200 with the component at left 50 gives 150.
 */
class FillConstraint @JvmOverloads constructor(val useSiblings: Boolean = true) : Constraint() {
    override fun get(component: UIComponent, axis: Int): Float {
        val p = reference(component)
        return start(p, axis) + size(p, axis) - start(component, axis - 2)
    }
}

class AspectConstraint @JvmOverloads constructor(val value: Float = 1f) : Constraint() {
    override fun get(component: UIComponent, axis: Int) =
        (if (axis == 2) component.getHeight() else component.getWidth()) * value
}

/** A position is the first part plus the second taken as a size; a size is the two sizes joined. */
class OperationConstraint(val first: Constraint, val second: Constraint, val operation: (Float, Float) -> Float) : Constraint() {
    override fun get(component: UIComponent, axis: Int) =
        operation(first.get(component, axis), second.get(component, axis % 2 + 2))
}

class MaxConstraint(val first: Constraint, val second: Constraint) : Constraint() {
    override fun get(component: UIComponent, axis: Int) = maxOf(first.get(component, axis), second.get(component, axis))
}

class CeilConstraint(val constraint: Constraint) : Constraint() {
    override fun get(component: UIComponent, axis: Int) = ceil(constraint.get(component, axis))
}

class BasicConstraint(val function: (UIComponent) -> Float) : Constraint() {
    override fun get(component: UIComponent, axis: Int) = function(component)
}
