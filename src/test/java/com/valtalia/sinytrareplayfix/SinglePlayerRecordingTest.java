/*
 * Runs the stub game through the mixin launcher twice, once as multiplayer and once as single
 * player, and compares the packets the stub recorder prints. The multiplayer login comes out
 * unchanged. In single player, one registry query per registry argument appears right after the
 * mod list, and the query that followed the mod list gets a higher transaction id.
 */
package com.valtalia.sinytrareplayfix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.ByteBufUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraftforge.launcher.Launcher;

import org.junit.jupiter.api.Test;

class SinglePlayerRecordingTest {

    /**
     * Output is restored in finally, even if the launch throws. Each line reads "STATE ID HEX".
     * The hex after the last space is decoded as ISO-8859-1, so each byte becomes one char and
     * payloads compare as strings. An empty payload, as in "LOGIN 2 ", ends on the space and
     * decodes to nothing.
     */
    private static List<String> record(String... args) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Launcher.main(args);
        } finally {
            System.setOut(stdout);
        }
        return out.toString().lines().map(line -> line.substring(0, line.lastIndexOf(' ') + 1)
                + new String(ByteBufUtil.decodeHexDump(line.substring(line.lastIndexOf(' ') + 1)), StandardCharsets.ISO_8859_1)).toList();
    }

    @Test
    void singlePlayerLoginGetsRegistriesAfterModList() throws Exception {
        // The first argument is the mixin config the launcher applies. The rest reach the game's
        // main, where each name=entries argument becomes one registry.
        String config = "sinytra_replay_fix.mixins.json";
        // Var-int 16 (\020) and then fml:loginwrapper, followed by var-int 13 (\r) and then
        // fml:handshake.
        String wrapped = "\020fml:loginwrapper\rfml:handshake";
        // Each original query has payload length 1 and a discriminator equal to its transaction
        // id.
        List<String> sent = List.of("LOGIN 4 \000" + wrapped + "\001\000", "LOGIN 4 \001" + wrapped + "\001\001",
                "LOGIN 4 \002" + wrapped + "\001\002", "LOGIN 2 ", "PLAY 40 ");
        // --multiplayer contains no '=', so it adds no registry and only marks the replay as not
        // single player.
        assertEquals(sent, record(config, "--multiplayer", "a:r=a:x", "b:r=b:y,b:z"));

        // For a:r, the length \n is 10: discriminator 3, then 03 and a:r, then count 1, then 03
        // and a:x (1+4+1+4). For b:r, the length is 14: count 2 and one more 4-byte entry. The
        // third original query keeps discriminator 2, but its transaction id moves from 2 to 4.
        assertEquals(List.of(sent.get(0), sent.get(1),
                "LOGIN 4 \002" + wrapped + "\n\003\003a:r\001\003a:x",
                "LOGIN 4 \003" + wrapped + "\016\003\003b:r\002\003b:y\003b:z",
                "LOGIN 4 \004" + wrapped + "\001\002", sent.get(3), sent.get(4)), record(config, "a:r=a:x", "b:r=b:y,b:z"));
    }
}
