// Stand-in for Forge's NetworkDirection: builds the vanilla packet that carries a custom payload.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.login.ClientboundCustomQueryPacket;
import net.minecraft.resources.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;

public enum NetworkDirection {
    LOGIN_TO_CLIENT;

    public ClientboundCustomQueryPacket buildPacket(Pair<FriendlyByteBuf, Integer> message, ResourceLocation channel) {
        return new ClientboundCustomQueryPacket(message.getRight(), channel, message.getLeft());
    }
}
