// Stand-in for ReplayStudio's PacketTypeRegistry: the packet types of one state.
package com.replaymod.replaystudio.protocol;

import com.replaymod.replaystudio.lib.viaversion.api.protocol.packet.State;

public record PacketTypeRegistry(State state) {
    public State getState() {
        return state;
    }
}
