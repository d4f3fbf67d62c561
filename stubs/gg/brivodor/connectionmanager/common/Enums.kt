// Replacement for the network's profile enums (gg.brivodor.connectionmanager.common), written from the mod's calls.
package gg.brivodor.connectionmanager.common.enums

enum class ProfileStatus { ONLINE, OFFLINE }
