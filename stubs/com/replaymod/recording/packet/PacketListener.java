// Stand-in for the replay recorder's PacketListener: records each packet as one line on standard output.
package com.replaymod.recording.packet;

import com.replaymod.replaystudio.lib.viaversion.api.protocol.packet.State;
import com.replaymod.replaystudio.protocol.Packet;
import com.replaymod.replaystudio.protocol.PacketTypeRegistry;
import com.replaymod.replaystudio.replay.ReplayMetaData;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;

public class PacketListener {
    private ReplayMetaData metaData;

    public PacketListener(ReplayMetaData metaData) {
        this.metaData = metaData;
    }

    public void record(ConnectionProtocol connectionState, net.minecraft.network.protocol.Packet<?> packet) throws Exception {
        save(encodeMcPacket(connectionState, packet));
    }

    public void save(Packet packet) {
        // Prints the state, id and hex payload of each packet, while ReplayMod's own listener
        // writes each packet with its timestamp into the replay file.
        System.out.println(packet.getRegistry().getState() + " " + packet.getId() + " " + ByteBufUtil.hexDump(packet.getBuf()));
    }

    private static Packet encodeMcPacket(ConnectionProtocol connectionState, net.minecraft.network.protocol.Packet<?> packet) throws Exception {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        packet.write(buf);
        return new Packet(new PacketTypeRegistry(State.valueOf(connectionState.name())), connectionState.m_264521_(PacketFlow.CLIENTBOUND, packet), buf);
    }
}
