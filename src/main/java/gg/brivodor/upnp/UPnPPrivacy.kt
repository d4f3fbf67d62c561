package gg.brivodor.upnp

/**
 * Who may join a hosted world.
 */
enum class UPnPPrivacy { INVITE_ONLY, FRIENDS }
