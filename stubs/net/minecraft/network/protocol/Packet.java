// Stand-in for Minecraft's Packet: a message that writes itself to a buffer.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

public interface Packet<T> {
    void write(FriendlyByteBuf buf);
}
