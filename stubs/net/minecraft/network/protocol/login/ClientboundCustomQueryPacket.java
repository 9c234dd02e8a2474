// Stand-in for Minecraft's login custom query packet, with the getThis() that Forge adds to it.
package net.minecraft.network.protocol.login;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public record ClientboundCustomQueryPacket(int transactionId, ResourceLocation identifier, FriendlyByteBuf data) implements Packet<Object> {
    @Override
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(transactionId).m_130085_(identifier).writeBytes(data, data.readerIndex(), data.readableBytes());
    }

    public ClientboundCustomQueryPacket getThis() {
        return this;
    }
}
