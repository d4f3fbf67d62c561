// Stand-in for the UI toolkit's transitions (gg.brivodor.elementa): the slide ends at once.
package gg.brivodor.elementa.transitions

import gg.brivodor.elementa.UIComponent

abstract class Transition {
    abstract fun transition(component: UIComponent, callback: () -> Unit)
}

sealed class SlideToTransition(val time: Float) : Transition() {
    override fun transition(component: UIComponent, callback: () -> Unit) = callback()

    class Top(time: Float) : SlideToTransition(time)
    class Bottom(time: Float) : SlideToTransition(time)
}
