package com.calrovia.android.ble.core.serializer;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Characteristics whose traffic is not logged byte by byte (heart-rate stream, file transfer and
 * the like). Their data still reaches the device's packet handler.
 */
public class SerializerConfig {

    private static final Set<UUID> IGNORES = new CopyOnWriteArraySet<>();

    public static void addIgnore(UUID uuid) {
        IGNORES.add(uuid);
    }

    public static boolean isIgnored(UUID uuid) {
        return IGNORES.contains(uuid);
    }
}
