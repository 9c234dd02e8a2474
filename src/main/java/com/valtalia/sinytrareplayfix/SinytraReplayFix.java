/*
 * Declares the Forge mod entry class under its mod id.
 */
package com.valtalia.sinytrareplayfix;

import net.minecraftforge.fml.common.Mod;

@Mod(SinytraReplayFix.MOD_ID)
public class SinytraReplayFix {
    public static final String MOD_ID = "sinytra_replay_fix";
}
