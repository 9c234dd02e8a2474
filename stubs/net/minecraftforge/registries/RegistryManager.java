// Stand-in for Forge's RegistryManager: the game's registries and their sync messages.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.HandshakeMessages;

import org.apache.commons.lang3.tuple.Pair;

public class RegistryManager {
    public static final Map<ResourceLocation, List<ResourceLocation>> ACTIVE = new LinkedHashMap<>();

    public static List<Pair<String, HandshakeMessages.S2CRegistry>> generateRegistryPackets(boolean isLocal) {
        // isLocal is ignored here, whereas Forge returns no packets for a local connection.
        return ACTIVE.entrySet().stream()
                .map(registry -> Pair.of("Registry " + registry.getKey(), new HandshakeMessages.S2CRegistry(registry.getKey(), registry.getValue())))
                .toList();
    }
}
