// Stand-in for Forge's NetworkConstants: holds the fml:handshake channel.
package net.minecraftforge.network;

import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkConstants {
    private static final SimpleChannel handshakeChannel = new SimpleChannel();

    static {
        handshakeChannel.registerMessage(3, HandshakeMessages.S2CRegistry.class, HandshakeMessages.S2CRegistry::encode);
    }
}
