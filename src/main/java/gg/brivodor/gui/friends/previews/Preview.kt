package gg.brivodor.gui.friends.previews

/**
 * A row in the friends lists; search matches its title.
 */
interface Preview {
    fun getTitle(): String
}
