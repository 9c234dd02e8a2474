// Stand-in for Forge's LoginWrapper: nests a channel's payload inside an fml:loginwrapper query.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class LoginWrapper {
    public static final ResourceLocation WRAPPER = new ResourceLocation("fml", "loginwrapper");

    /**
     * Forge's LoginWrapper also unwraps received payloads and dispatches them to their channels.
     */
    private FriendlyByteBuf wrapPacket(ResourceLocation channel, FriendlyByteBuf payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130085_(channel).m_130130_(payload.readableBytes()).writeBytes(payload);
        return buf;
    }
}
