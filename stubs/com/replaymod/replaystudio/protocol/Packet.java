// Stand-in for ReplayStudio's Packet: a recorded packet's id and payload.
package com.replaymod.replaystudio.protocol;

import io.netty.buffer.ByteBuf;

public record Packet(PacketTypeRegistry registry, int id, ByteBuf buf) {
    public PacketTypeRegistry getRegistry() {
        return registry;
    }

    public int getId() {
        return id;
    }

    public ByteBuf getBuf() {
        return buf;
    }
}
