// Stand-in for ReplayStudio's ReplayMetaData: whether the replay is of a single-player world.
package com.replaymod.replaystudio.replay;

public record ReplayMetaData(boolean singleplayer) {
    public boolean isSingleplayer() {
        return singleplayer;
    }
}
