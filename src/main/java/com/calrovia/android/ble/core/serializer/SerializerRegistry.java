package com.calrovia.android.ble.core.serializer;

import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which measurement class decodes the packets of which command.
 */
public class SerializerRegistry {

    private static final SerializerRegistry INSTANCE = new SerializerRegistry();

    private final Map<BasicCommand, Class<? extends AbstractMeasureData>> classes = new ConcurrentHashMap<>();

    public static SerializerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(BasicCommand command, Class<? extends AbstractMeasureData> dataClass) {
        classes.put(command, dataClass);
    }

    /**
     * A new instance of the class registered for the command, or null if there is none.
     */
    public AbstractMeasureData create(BasicCommand command) {
        Class<? extends AbstractMeasureData> dataClass = command == null ? null : classes.get(command);
        if (dataClass == null) {
            return null;
        }
        try {
            return dataClass.newInstance();
        } catch (Exception e) {
            Logger.e(LogTag.NOR, "could not create " + dataClass.getName() + ": " + e);
            return null;
        }
    }
}
