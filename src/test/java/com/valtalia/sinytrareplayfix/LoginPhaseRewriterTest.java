/*
 * Checks LoginPhaseRewriter.rewrite on login query payloads built by hand. A channel other than
 * the wrapper gives null, and so does any handshake message that is not the mod list. The mod list
 * gives a list of two when the RegistrySource supplies one buffer, and a list holding only the mod
 * list when it supplies none.
 */
package com.valtalia.sinytrareplayfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class LoginPhaseRewriterTest {

    /**
     * Lays out a query body in the shape LoginWrapper nests it: a var-int transaction id, the
     * outer channel, the inner handshake channel, var-int 1 as the length of the one-byte payload,
     * and then the discriminator byte. For example, query(0, fml:other, 1) starts with 00, then 09
     * and the nine bytes of fml:other.
     */
    private static ByteBuf query(int tx, ResourceLocation channel, int discriminator) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(tx).m_130085_(channel).m_130085_(LoginPhaseRewriter.FML_HANDSHAKE).m_130130_(1).writeByte(discriminator);
        return buf;
    }

    @Test
    void leavesOtherChannelsIdsUpToTheModListAndEmptyInsertsAlone() throws Exception {
        LoginPhaseRewriter rewriter = new LoginPhaseRewriter();
        // The source ignores the transaction id and always supplies one buffer, so a rewritten mod
        // list should come back with two entries.
        LoginPhaseRewriter.RegistrySource one = tx -> List.of(Unpooled.buffer());
        // A foreign channel gives null even though its discriminator is 1, the mod list's.
        assertNull(rewriter.rewrite(query(0, new ResourceLocation("fml", "other"), 1), one));
        assertEquals(2, rewriter.rewrite(query(3, LoginPhaseRewriter.LOGIN_WRAPPER, 1), one).size());
        // Discriminator 2 is not the mod list, so the wrapper channel alone does not trigger a
        // rewrite.
        assertNull(rewriter.rewrite(query(3, LoginPhaseRewriter.LOGIN_WRAPPER, 2), one));

        LoginPhaseRewriter empty = new LoginPhaseRewriter();
        ByteBuf modList = query(1, LoginPhaseRewriter.LOGIN_WRAPPER, 1);
        // With nothing to insert, the result equals a list holding just the mod-list buffer.
        assertEquals(List.of(modList), empty.rewrite(modList, tx -> List.of()));
        assertNull(empty.rewrite(query(2, LoginPhaseRewriter.LOGIN_WRAPPER, 2), tx -> List.of()));
    }
}
