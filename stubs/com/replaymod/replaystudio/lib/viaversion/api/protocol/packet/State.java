// Stand-in for ReplayStudio's protocol State: the connection states.
package com.replaymod.replaystudio.lib.viaversion.api.protocol.packet;

public enum State {
    LOGIN, PLAY
}
