/*
 * Each change sets a new list, so listeners fire on every add, remove and clear.
 */
package gg.brivodor.gui.common

import gg.brivodor.elementa.state.BasicState

class ListState<T> : BasicState<List<T>>(emptyList()) {
    fun add(item: T) = set(get() + item)

    fun remove(item: T) = set(get() - item)

    fun clear() = set(emptyList())
}
