package com.valtalia.sinytrareplayfix;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Rewrites recorded login query payloads: after the wrapped Forge mod list query it inserts the registry sync queries,
 * and shifts the transaction ids of all later wrapped queries by the number of inserted packets.
 */
public final class LoginPhaseRewriter {

    @FunctionalInterface
    public interface RegistrySource {
        List<ByteBuf> build(int firstTransactionId) throws Exception;
    }

    public static final ResourceLocation LOGIN_WRAPPER = new ResourceLocation("fml", "loginwrapper");
    public static final ResourceLocation FML_HANDSHAKE = new ResourceLocation("fml", "handshake");

    private static final int MODLIST_DISCRIMINATOR = 1;

    private int modListTx = -1;
    private int inserted;

    /**
     * Rewrites one login query payload.
     *
     * @return the mod list payload followed by the generated registry payloads, a single payload with a shifted
     *         transaction id, or {@code null} if the payload is to be saved unchanged
     * @throws Exception from registry sync construction
     */
    public List<ByteBuf> rewrite(ByteBuf payload, RegistrySource registries) throws Exception {
        // Reading works on a duplicate so the payload's own reader index stays put: the payload is
        // returned as is for the mod list, and its bytes are copied by absolute index below.
        FriendlyByteBuf buf = new FriendlyByteBuf(payload.duplicate());
        int tx = buf.m_130242_();
        ResourceLocation channel = buf.m_130281_();
        int dataStart = buf.readerIndex();

        if (!LOGIN_WRAPPER.equals(channel)) {
            return null;
        }

        // The search runs only until the mod list is found. After that modListTx is non-negative
        // and is never reset, so later queries are only shifted.
        if (modListTx < 0) {
            // Looking for the wrapped Forge handshake mod list message.
            ResourceLocation inner = buf.m_130281_();
            buf.m_130242_();
            if (FML_HANDSHAKE.equals(inner) && buf.readUnsignedByte() == MODLIST_DISCRIMINATOR) {
                List<ByteBuf> out = new ArrayList<>();
                out.add(payload);
                // The registry packets take the ids right after the mod list. For example, a mod
                // list with id 3 and four registry packets gives ids 4 to 7.
                out.addAll(registries.build(tx + 1));
                modListTx = tx;
                // If build returns an empty list, inserted stays 0 and no later id is shifted.
                inserted = out.size() - 1;
                return out;
            }
            return null;
        }

        // Queries with ids at or below the mod list id keep their id. With 4 inserted packets, id
        // 4 becomes 8.
        if (tx > modListTx && inserted > 0) {
            // Later query: shift the transaction id past the inserted packets.
            FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer(payload.readableBytes() + 5));
            out.m_130130_(tx + inserted);
            out.m_130085_(channel);
            // Everything after the channel is copied unchanged, from dataStart to the writer
            // index.
            out.writeBytes(payload, dataStart, payload.writerIndex() - dataStart);
            return List.of(out);
        }
        // Not after the mod list, or nothing was inserted - keep as is.
        return null;
    }

    /** -1 until the mod list query has been seen. */
    public int modListTransactionId() {
        return modListTx;
    }

    public int inserted() {
        return inserted;
    }
}
