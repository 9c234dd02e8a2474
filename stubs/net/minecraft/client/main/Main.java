// Stand-in for the game's start: a single-player world whose login the replay recorder records.
package net.minecraft.client.main;

import com.replaymod.recording.packet.PacketListener;
import com.replaymod.replaystudio.lib.viaversion.api.protocol.packet.State;
import com.replaymod.replaystudio.protocol.Packet;
import com.replaymod.replaystudio.protocol.PacketTypeRegistry;
import com.replaymod.replaystudio.replay.ReplayMetaData;

import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.login.ClientboundCustomQueryPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.LoginWrapper;
import net.minecraftforge.registries.RegistryManager;

public class Main {
    /**
     * The game's own Main parses launch options and opens the client, but this one only fills
     * RegistryManager from name=a,b arguments and passes three login queries and two empty packets
     * to the listener.
     */
    public static void main(String[] args) throws Exception {
        new Minecraft();
        PacketListener listener = new PacketListener(new ReplayMetaData(!List.of(args).contains("--multiplayer")));
        for (String registry : args) {
            String[] parts = registry.split("=", 2);
            if (parts.length == 2) {
                RegistryManager.ACTIVE.put(new ResourceLocation(parts[0]), Arrays.stream(parts[1].split(",")).map(ResourceLocation::new).toList());
            }
        }
        for (int tx = 0; tx < 3; tx++) {
            // fml:handshake messages whose discriminator is the transaction id: the second is the mod list.
            FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
            data.m_130085_(new ResourceLocation("fml", "handshake")).m_130130_(1).writeByte(tx);
            listener.record(ConnectionProtocol.LOGIN, new ClientboundCustomQueryPacket(tx, LoginWrapper.WRAPPER, data));
        }
        listener.save(new Packet(new PacketTypeRegistry(State.LOGIN), 2, Unpooled.buffer()));
        listener.save(new Packet(new PacketTypeRegistry(State.PLAY), 40, Unpooled.buffer()));
    }
}
