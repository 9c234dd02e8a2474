// Stand-in for Forge's SimpleChannel: encodes registered messages behind their discriminator byte.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.FriendlyByteBuf;

public class SimpleChannel {
    private final Map<Class<?>, BiConsumer<Object, FriendlyByteBuf>> encoders = new HashMap<>();

    /**
     * Forge's registerMessage also takes a decoder and a message handler.
     */
    public <MSG> void registerMessage(int discriminator, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder) {
        encoders.put(type, (message, buf) -> {
            buf.writeByte(discriminator);
            encoder.accept(type.cast(message), buf);
        });
    }

    public <MSG> void encodeMessage(MSG message, FriendlyByteBuf target) {
        encoders.get(message.getClass()).accept(message, target);
    }
}
