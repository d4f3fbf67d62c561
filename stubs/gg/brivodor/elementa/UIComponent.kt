// Stand-in for the UI toolkit's component tree (gg.brivodor.elementa), written from the mod's calls: real layout, hover, clicks, focus and timers.
package gg.brivodor.elementa

import gg.brivodor.elementa.components.Window
import gg.brivodor.elementa.constraints.*
import gg.brivodor.elementa.constraints.animation.AnimatingConstraints
import gg.brivodor.elementa.effects.Effect
import gg.brivodor.elementa.effects.ScissorEffect
import gg.brivodor.elementa.events.UIClickEvent
import gg.brivodor.universal.UGraphics
import gg.brivodor.universal.UMatrixStack
import java.awt.Color
import java.util.concurrent.CopyOnWriteArrayList

open class UIComponent {
    var parent: UIComponent? = null
    val children: MutableList<UIComponent> = CopyOnWriteArrayList()
    val effects: MutableList<Effect> = CopyOnWriteArrayList()
    var constraints = UIConstraints(this)
        set(value) { field = value; invalidate() }
    var hidden = false
        private set
    private var hovered = false
    private val enterListeners = CopyOnWriteArrayList<UIComponent.() -> Unit>()
    private val leaveListeners = CopyOnWriteArrayList<UIComponent.() -> Unit>()
    private val clickListeners = CopyOnWriteArrayList<UIComponent.(UIClickEvent) -> Unit>()
    val keyTypedListeners = CopyOnWriteArrayList<UIComponent.(Char, Int) -> Unit>()
    private val cache = FloatArray(4)
    private var cacheVersion = -1L

    open var floating = false
        set(value) {
            if (field == value) return
            field = value
            val window = runCatching { Window.of(this) }.getOrNull() ?: return
            if (value) window.floatingComponents.add(this) else window.floatingComponents.remove(this)
        }

    open fun addChild(component: UIComponent) = apply {
        component.parent = this
        children.add(component)
        invalidate()
    }

    fun insertChildAt(component: UIComponent, index: Int) = apply {
        component.parent = this
        children.add(index.coerceIn(0, children.size), component)
        invalidate()
    }

    open fun removeChild(component: UIComponent) = apply {
        component.floating = false
        children.remove(component)
        invalidate()
    }

    fun replaceChild(newComponent: UIComponent, componentToReplace: UIComponent) = apply {
        val index = children.indexOf(componentToReplace)
        if (index < 0) return@apply
        newComponent.parent = this
        children[index] = newComponent
        invalidate()
    }

    open fun clearChildren() = apply {
        children.forEach { it.floating = false }
        children.clear()
        invalidate()
    }

    /**
     * Only sets the flag and keeps the component in its parent's children, where the toolkit's
     * hide takes it out of them until unhide; instantly and useLastPosition are ignored.
     */
    fun hide(instantly: Boolean = false) { hidden = true; invalidate() }
    fun unhide(useLastPosition: Boolean = true) { hidden = false; invalidate() }

    private fun layout(axis: Int): Float {
        if (cacheVersion != version) {
            cacheVersion = version
            for (a in 0..3) cache[a] = Float.NaN
        }
        if (cache[axis].isNaN()) cache[axis] = when (axis) {
            0 -> constraints.x; 1 -> constraints.y; 2 -> constraints.width; else -> constraints.height
        }.get(this, axis)
        return cache[axis]
    }

    open fun getLeft() = layout(0)
    open fun getTop() = layout(1)
    open fun getWidth() = layout(2)
    open fun getHeight() = layout(3)
    fun getRight() = getLeft() + getWidth()
    fun getBottom() = getTop() + getHeight()
    open fun getColor(): Color = constraints.color.color
    fun getTextScale() = constraints.textScale.get(this, 2)

    fun setColor(c: ColorConstraint) = apply { constraints.color = c }
    fun setColor(color: Color) = setColor(ColorConstraint(color))

    open fun isPointInside(x: Float, y: Float) = x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom()
    fun isHovered() = hovered

    fun isVisible(): Boolean = !hidden && (parent?.isVisible() ?: (this is Window))

    fun enableEffect(effect: Effect) = apply { effects.add(effect) }

    fun onMouseEnter(method: UIComponent.() -> Unit) = apply { enterListeners.add(method) }
    fun onMouseLeave(method: UIComponent.() -> Unit) = apply { leaveListeners.add(method) }
    fun onMouseClick(method: UIComponent.(UIClickEvent) -> Unit) = apply { clickListeners.add(method) }
    fun onKeyType(method: UIComponent.(typedChar: Char, keyCode: Int) -> Unit) = apply { keyTypedListeners.add(method) }

    open fun keyType(typedChar: Char, keyCode: Int) = keyTypedListeners.forEach { it(this, typedChar, keyCode) }

    fun fireClick(event: UIClickEvent) = clickListeners.forEach { if (!event.propagationStopped) it(this, event) }

    open fun hitTest(x: Float, y: Float): UIComponent {
        if (effects.any { it is ScissorEffect && !it.contains(this, x, y) }) return this
        for (child in children.reversed()) {
            if (!child.hidden && !child.floating && child.isPointInside(x, y)) return child.hitTest(x, y)
        }
        return this
    }

    /** Fires enter and leave as the mouse moves; hidden or clipped components count as left. */
    open fun mouseMove(x: Float, y: Float, visible: Boolean = true) {
        val now = visible && !hidden && isPointInside(x, y)
        if (now != hovered) {
            hovered = now
            (if (now) enterListeners else leaveListeners).forEach { it(this) }
        }
        val inside = visible && !hidden && effects.none { it is ScissorEffect && !it.contains(this, x, y) }
        children.forEach { if (!it.floating) it.mouseMove(x, y, inside) }
    }

    fun grabWindowFocus() = Window.of(this).focus(this)
    fun releaseWindowFocus() = Window.of(this).unfocus()
    fun hasFocus() = runCatching { Window.of(this).focusedComponent === this }.getOrDefault(false)

    fun delay(time: Long, method: () -> Unit) = Window.schedule(time, method)

    fun makeAnimation() = AnimatingConstraints(this)
    fun animateTo(constraints: AnimatingConstraints) { this.constraints = constraints.target() }

    open fun beforeDraw(matrixStack: UMatrixStack) {}

    open fun draw(matrixStack: UMatrixStack) {
        effects.forEach { it.beforeChildrenDraw(this) }
        children.forEach { if (!it.hidden && !it.floating) it.draw(matrixStack) }
        effects.forEach { it.afterDraw(this) }
    }

    protected fun record(kind: String, text: String) = UGraphics.record(kind, text, getLeft(), getTop(), getWidth(), getHeight(), getColor())

    companion object {
        @Volatile var version = 0L
        fun invalidate() { version++ }
    }
}

class UIConstraints(val component: UIComponent) {
    var x: Constraint = PixelConstraint(0f); set(v) { field = v; UIComponent.invalidate() }
    var y: Constraint = PixelConstraint(0f); set(v) { field = v; UIComponent.invalidate() }
    var width: Constraint = PixelConstraint(0f); set(v) { field = v; UIComponent.invalidate() }
    var height: Constraint = PixelConstraint(0f); set(v) { field = v; UIComponent.invalidate() }
    var textScale: Constraint = PixelConstraint(1f); set(v) { field = v; UIComponent.invalidate() }
    var color = ColorConstraint(Color.WHITE)

    fun getWidth() = component.getWidth()

    fun copy() = UIConstraints(component).also {
        it.x = x; it.y = y; it.width = width; it.height = height; it.textScale = textScale; it.color = color
    }
}

enum class ElementaVersion { V1 }
