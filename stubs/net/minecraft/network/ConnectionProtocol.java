// Stand-in for Minecraft's ConnectionProtocol: the packet ids of a connection state.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.login.ClientboundCustomQueryPacket;

public enum ConnectionProtocol {
    LOGIN;

    public int m_264521_(PacketFlow flow, Packet<?> packet) {
        return packet instanceof ClientboundCustomQueryPacket ? 4 : -1;
    }
}
