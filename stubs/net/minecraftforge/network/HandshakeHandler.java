// Stand-in for Forge's HandshakeHandler: holds the login wrapper.
package net.minecraftforge.network;

public class HandshakeHandler {
    private static final LoginWrapper loginWrapper = new LoginWrapper();
}
