// Stand-in for the UI toolkit's DSL (gg.brivodor.elementa), written from the mod's calls.
package gg.brivodor.elementa.dsl

import gg.brivodor.elementa.UIComponent
import gg.brivodor.elementa.UIConstraints
import gg.brivodor.elementa.constraints.*
import gg.brivodor.elementa.constraints.animation.AnimatingConstraints
import gg.brivodor.elementa.effects.Effect
import java.awt.Color
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

infix fun <T : UIComponent> T.childOf(parent: UIComponent) = apply { parent.addChild(this) }

fun <T : UIComponent> T.constrain(config: UIConstraints.() -> Unit) = apply {
    constraints.config()
    UIComponent.invalidate()
}

infix fun <T : UIComponent> T.effect(effect: Effect) = apply { enableEffect(effect) }

fun <T : UIComponent> T.animate(animation: AnimatingConstraints.() -> Unit) = apply { animateTo(makeAnimation().apply(animation)) }

/**
 * The toolkit's version also names the component after the property it is delegated to; this one
 * only holds the value and swaps it on assignment.
 */
operator fun <T : UIComponent> T.provideDelegate(thisRef: Any?, property: KProperty<*>): ReadWriteProperty<Any?, T> {
    return object : ReadWriteProperty<Any?, T> {
        private var value = this@provideDelegate
        override fun getValue(thisRef: Any?, property: KProperty<*>) = value
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) { this.value = value }
    }
}

fun Color.toConstraint() = ColorConstraint(this)

@JvmOverloads fun Number.pixels(alignOpposite: Boolean = false) = PixelConstraint(toFloat(), alignOpposite)
@JvmOverloads fun Number.pixel(alignOpposite: Boolean = false) = pixels(alignOpposite)
val Number.pixels get() = pixels()
fun Number.percent() = RelativeConstraint(toFloat() / 100f)
val Number.percent get() = percent()
fun Number.percentOfWindow() = RelativeWindowConstraint(toFloat() / 100f)

@Suppress("EXTENSION_SHADOWED_BY_MEMBER") operator fun Constraint.plus(other: Constraint) = plus(other)
@Suppress("EXTENSION_SHADOWED_BY_MEMBER") operator fun Constraint.minus(other: Constraint) = minus(other)
infix fun Constraint.max(other: Constraint) = MaxConstraint(this, other)
@JvmName("maxOf") fun max(first: Constraint, second: Constraint) = MaxConstraint(first, second)
fun Constraint.ceil() = CeilConstraint(this)
infix fun <T : Constraint> T.boundTo(component: UIComponent) = apply { constrainTo = component }

fun basicXConstraint(function: (UIComponent) -> Float) = BasicConstraint(function)
fun basicWidthConstraint(function: (UIComponent) -> Float) = BasicConstraint(function)
fun basicHeightConstraint(function: (UIComponent) -> Float) = BasicConstraint(function)
fun UIComponent.componentYConstraint() = BasicConstraint { getTop() }
fun UIComponent.componentHeightConstraint() = BasicConstraint { getHeight() }
