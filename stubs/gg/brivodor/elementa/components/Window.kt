// Stand-in for the UI toolkit's root component (gg.brivodor.elementa): routes the host's mouse and keys, and runs render operations and delays.
package gg.brivodor.elementa.components

import gg.brivodor.elementa.ElementaVersion
import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.events.UIClickEvent
import gg.brivodor.universal.UMatrixStack
import net.minecraft.client.Minecraft
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

class Window @JvmOverloads constructor(val version: ElementaVersion = ElementaVersion.V1) : UIComponent() {
    val floatingComponents: MutableList<UIComponent> = CopyOnWriteArrayList()
    var focusedComponent: UIComponent? = null
        private set

    override fun getLeft() = 0f
    override fun getTop() = 0f
    override fun getWidth() = Minecraft.func_71410_x().field_71443_c.toFloat()
    override fun getHeight() = Minecraft.func_71410_x().field_71440_d.toFloat()

    fun focus(component: UIComponent) {
        if (focusedComponent !== component) unfocus()
        focusedComponent = component
    }

    /**
     * Only clears the field; no focus-lost listeners run, unlike the toolkit's window.
     */
    fun unfocus() {
        focusedComponent = null
    }

    override fun draw(matrixStack: UMatrixStack) {
        runTasks()
        super.draw(matrixStack)
        floatingComponents.forEach { if (it.isVisible()) it.draw(matrixStack) }
    }

    override fun mouseMove(x: Float, y: Float, visible: Boolean) {
        super.mouseMove(x, y, visible)
        floatingComponents.forEach { it.mouseMove(x, y, it.isVisible()) }
    }

    /** The deepest component under the point, floating ones first, gets the click; it then bubbles up. */
    fun mouseClick(x: Float, y: Float, button: Int) {
        val target = floatingComponents.reversed().firstOrNull { it.isVisible() && it.isPointInside(x, y) }?.hitTest(x, y) ?: hitTest(x, y)
        val focused = focusedComponent
        if (focused != null && generateSequence(target) { it.parent }.none { it === focused }) unfocus()
        val event = UIClickEvent(x, y, button, target)
        generateSequence(target) { it.parent }.forEach { if (!event.propagationStopped) it.fireClick(event) }
    }

    /** Returns false when nothing has focus, so the screen handles the key. */
    fun keyTyped(typedChar: Char, keyCode: Int) = focusedComponent?.keyType(typedChar, keyCode) != null

    companion object {
        private val renderOperations = ConcurrentLinkedQueue<() -> Unit>()
        private val timers = CopyOnWriteArrayList<Pair<Long, () -> Unit>>()

        fun of(component: UIComponent): Window =
            generateSequence(component) { it.parent }.last() as? Window ?: throw IllegalStateException("$component is not in a window")

        fun enqueueRenderOperation(operation: () -> Unit) { renderOperations.add(operation) }

        fun schedule(delay: Long, method: () -> Unit) { timers.add(System.currentTimeMillis() + delay to method) }

        fun runTasks() {
            while (true) (renderOperations.poll() ?: break)()
            val now = System.currentTimeMillis()
            timers.filter { it.first <= now }.forEach { timers.remove(it); it.second() }
        }
    }
}
