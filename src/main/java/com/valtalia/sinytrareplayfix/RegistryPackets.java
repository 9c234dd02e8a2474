/*
 * Builds Forge's registry sync handshake messages as clientbound login query packets whose
 * transaction ids count up from a given start. build first calls init, which uses reflection to
 * fetch Forge's handshake channel, its login wrapper instance and the wrapPacket method, and
 * caches them in static fields. Each message is then encoded through that channel, wrapped under
 * fml:handshake, and turned into a login packet. The returned list keeps the order of the
 * generated messages.
 */
package com.valtalia.sinytrareplayfix;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.HandshakeMessages;
import net.minecraftforge.network.LoginWrapper;
import net.minecraftforge.network.NetworkConstants;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegistryManager;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Builds Forge's registry sync handshake messages as login query packets.
 */
public final class RegistryPackets {

    private RegistryPackets() {
    }

    /**
     * @param firstTransactionId transaction id of the first packet; the following ones count up from it
     * @return the registry sync messages as fml:loginwrapper login query packets
     */
    public static List<Packet<?>> build(int firstTransactionId) throws ReflectiveOperationException {
        // init must run before the static fields below are read, and it returns at once after its
        // first full run.
        init();

        List<Pair<String, HandshakeMessages.S2CRegistry>> messages = RegistryManager.generateRegistryPackets(false);
        List<Packet<?>> packets = new ArrayList<>(messages.size());
        // tx++ uses the current value and then adds one, so a start of 5 with three messages gives
        // the ids 5, 6 and 7.
        int tx = firstTransactionId;

        for (Pair<String, HandshakeMessages.S2CRegistry> message : messages) {
            FriendlyByteBuf inner = new FriendlyByteBuf(Unpooled.buffer());
            handshakeChannel.encodeMessage(message.getRight(), inner);
            // invoke returns Object, so the wrapped buffer is cast back to FriendlyByteBuf.
            FriendlyByteBuf wrapped = (FriendlyByteBuf) wrapPacket.invoke(loginWrapper, LoginPhaseRewriter.FML_HANDSHAKE, inner);
            packets.add(NetworkDirection.LOGIN_TO_CLIENT
                    .buildPacket(Pair.of(wrapped, tx++), LoginWrapper.WRAPPER).getThis());
        }
        return packets;
    }

    private static SimpleChannel handshakeChannel;
    private static Object loginWrapper;
    private static Method wrapPacket;

    /**
     * synchronized so that threads calling it for the first time at the same moment do not set the
     * fields concurrently.
     */
    private static synchronized void init() throws ReflectiveOperationException {
        if (wrapPacket != null) {
            return;
        }

        Field channel = NetworkConstants.class.getDeclaredField("handshakeChannel");
        channel.setAccessible(true);
        handshakeChannel = (SimpleChannel) channel.get(null);

        Field wrapper = Class.forName("net.minecraftforge.network.HandshakeHandler").getDeclaredField("loginWrapper");
        wrapper.setAccessible(true);
        loginWrapper = wrapper.get(null);

        Method wrap = LoginWrapper.class.getDeclaredMethod("wrapPacket", ResourceLocation.class, FriendlyByteBuf.class);
        wrap.setAccessible(true);

        // wrapPacket is set last, so a non-null value means both other fields are set too, and a
        // failure earlier leaves it null, so the next call tries again.
        wrapPacket = wrap;
    }
}
