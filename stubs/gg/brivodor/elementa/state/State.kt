// Stand-in for the UI toolkit's states (gg.brivodor.elementa).
package gg.brivodor.elementa.state

import java.util.concurrent.CopyOnWriteArrayList

abstract class State<T> {
    protected val listeners = CopyOnWriteArrayList<(T) -> Unit>()

    abstract fun get(): T
    abstract fun set(value: T)
    fun set(mapper: (T) -> T) = set(mapper(get()))

    fun onSetValue(listener: (T) -> Unit): () -> Unit {
        listeners.add(listener)
        return { listeners.remove(listener) }
    }

    fun <U> map(mapper: (T) -> U): State<U> = BasicState(mapper(get())).also { mapped -> onSetValue { mapped.set(mapper(it)) } }
}

open class BasicState<T>(private var value: T) : State<T>() {
    override fun get() = value

    override fun set(value: T) {
        if (value == this.value) return
        this.value = value
        listeners.forEach { it(value) }
    }
}
