// Stand-in for Forge's HandshakeMessages: the registry sync message.
package net.minecraftforge.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class HandshakeMessages {
    public record S2CRegistry(ResourceLocation registryName, List<ResourceLocation> entries) {
        /**
         * This writes bare entries, whereas Forge encodes a registry snapshot.
         */
        void encode(FriendlyByteBuf buf) {
            buf.m_130085_(registryName);
            buf.m_130130_(entries.size());
            entries.forEach(buf::m_130085_);
        }
    }
}
