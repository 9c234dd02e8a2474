/*
 * Hooks ReplayMod's PacketListener.save in single-player recordings and passes each login custom
 * query packet through a LoginPhaseRewriter. When the rewriter returns replacement buffers, the
 * original save is cancelled and each buffer is saved again through save. The srf$saving flag
 * makes the hook ignore those nested calls. The registry payloads come from RegistryPackets.build
 * and are encoded with the shadowed encodeMcPacket. Once a packet arrives that is not a
 * single-player login packet, or any step throws, srf$done turns the hook into a no-op for the
 * rest of the recording.
 */
package com.valtalia.sinytrareplayfix.mixin;

import com.replaymod.recording.packet.PacketListener;
import com.replaymod.replaystudio.lib.viaversion.api.protocol.packet.State;
import com.replaymod.replaystudio.protocol.Packet;
import com.replaymod.replaystudio.replay.ReplayMetaData;
import com.valtalia.sinytrareplayfix.LoginPhaseRewriter;
import com.valtalia.sinytrareplayfix.RegistryPackets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.login.ClientboundCustomQueryPacket;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * In single-player recordings, saves the Forge registry sync messages right after the recorded mod list query
 * and shifts the transaction ids of the following login queries accordingly.
 */
@Mixin(value = PacketListener.class, remap = false)
public abstract class PacketListenerMixin {
    @Shadow
    private ReplayMetaData metaData;

    @Shadow
    public abstract void save(Packet packet);

    @Shadow
    private static Packet encodeMcPacket(ConnectionProtocol connectionState, net.minecraft.network.protocol.Packet<?> packet) throws Exception {
        // This body is never run: the Shadow annotation binds calls to the target class's own
        // static method.
        throw new AssertionError();
    }

    @Unique
    private static final Logger srf$LOGGER = LogManager.getLogger("SRF");
    /**
     * Static and shared by all listeners; -1 means the id has not been computed yet.
     */
    @Unique
    private static int srf$queryId = -1;

    @Unique
    private final LoginPhaseRewriter srf$rewriter = new LoginPhaseRewriter();

    @Unique
    private boolean srf$saving;

    @Unique
    private boolean srf$done;

    @Unique
    private static int srf$queryId() {
        if (srf$queryId < 0) {
            // Computed once from a throwaway query with transaction 0 and an empty payload, then
            // reused for every comparison.
            srf$queryId = ConnectionProtocol.LOGIN.m_264521_(
                    PacketFlow.CLIENTBOUND,
                    new ClientboundCustomQueryPacket(0, LoginPhaseRewriter.LOGIN_WRAPPER, new FriendlyByteBuf(Unpooled.buffer()))
            );
        }
        return srf$queryId;
    }

    @Inject(method = "save(Lcom/replaymod/replaystudio/protocol/Packet;)V", at = @At("HEAD"), cancellable = true)
    private void srf$onSave(Packet packet, CallbackInfo ci) {
        if (srf$saving || srf$done) {
            return;
        }
        if (!Minecraft.m_91087_().m_18695_()) {
            //Only act when called on the client thread.
            return;
        }
        if (metaData == null || !metaData.isSingleplayer() || packet.getRegistry().getState() != State.LOGIN) {
            //Not a single-player login packet - stop looking.
            srf$done = true;
            return;
        }

        try {
            // Any other login packet falls through to the original save unchanged.
            if (packet.getId() != srf$queryId()) {
                return;
            }

            // The callback runs only when the mod list query is first found; with the mod list at
            // transaction 3 it builds packets starting at 4.
            List<ByteBuf> replacement = srf$rewriter.rewrite(packet.getBuf(), firstTx -> {
                List<ByteBuf> encoded = new ArrayList<>();
                for (net.minecraft.network.protocol.Packet<?> p : RegistryPackets.build(firstTx)) {
                    encoded.add(encodeMcPacket(ConnectionProtocol.LOGIN, p).getBuf());
                }
                // For example, four messages from 4 log the range 4..7.
                srf$LOGGER.info("Single-player recording: writing {} Forge registry sync messages after the mod list (transaction ids {}..{})",
                        encoded.size(), firstTx, firstTx + encoded.size() - 1);
                return encoded;
            });

            if (replacement == null) {
                return;
            }

            // Cancelling first keeps the original save from writing the unmodified packet as well.
            ci.cancel();
            srf$saving = true;
            try {
                for (ByteBuf buf : replacement) {
                    // For the mod list case the rewriter returns the original buffer itself, so an
                    // identity check reuses the original Packet. Every other buffer gets a new
                    // Packet with the same registry and id.
                    save(buf == packet.getBuf() ? packet : new Packet(packet.getRegistry(), packet.getId(), buf));
                }
            } finally {
                // Reset in finally so that a throwing save cannot leave later calls skipped for
                // good.
                srf$saving = false;
            }
        } catch (Throwable t) {
            //Best effort: a recording without the patch is still better than no recording at all.
            srf$done = true;
            srf$LOGGER.error("Could not add registry sync messages to the single-player recording; it is recorded as before", t);
        }
    }
}
