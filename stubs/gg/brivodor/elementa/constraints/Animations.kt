// Stand-in for the UI toolkit's animations (gg.brivodor.elementa): an animation jumps to its end value.
package gg.brivodor.elementa.constraints.animation

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.UIConstraints
import gg.brivodor.elementa.constraints.ColorConstraint
import gg.brivodor.elementa.constraints.Constraint

enum class Animations { OUT_EXP }

class AnimatingConstraints(component: UIComponent) {
    private val target: UIConstraints = component.constraints.copy()

    /**
     * strategy and time are ignored in all four setters.
     */
    fun setXAnimation(strategy: Animations, time: Float, newConstraint: Constraint) = apply { target.x = newConstraint }
    fun setYAnimation(strategy: Animations, time: Float, newConstraint: Constraint) = apply { target.y = newConstraint }
    fun setWidthAnimation(strategy: Animations, time: Float, newConstraint: Constraint) = apply { target.width = newConstraint }
    fun setColorAnimation(strategy: Animations, time: Float, newConstraint: ColorConstraint) = apply { target.color = newConstraint }

    fun target() = target
}
