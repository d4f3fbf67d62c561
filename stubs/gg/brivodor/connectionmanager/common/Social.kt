// Replacement for the network's server-invite packets (gg.brivodor.connectionmanager.common), written from the mod's calls.
package gg.brivodor.connectionmanager.common.packet.social

import gg.brivodor.connectionmanager.common.packet.Packet
import java.util.UUID

class SocialInviteToServerPacket(val uuid: UUID, val address: String) : Packet()

class SocialInviteToServerCancelPacket(val uuid: UUID) : Packet()
