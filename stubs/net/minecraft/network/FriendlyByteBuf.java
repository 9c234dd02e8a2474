// Stand-in for Minecraft's FriendlyByteBuf: a view of a netty buffer that reads and writes var-ints and ids.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf buffer) {
        super(buffer);
    }

    public int m_130242_() {
        int value = 0;
        // This loop has no length limit, whereas Minecraft's var-int reader throws on values
        // longer than five bytes.
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(readCharSequence(m_130242_(), StandardCharsets.UTF_8).toString());
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        byte[] bytes = id.toString().getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length).writeBytes(bytes);
        return this;
    }
}
