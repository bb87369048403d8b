package com.calrovia.android.ble.device.band.model.config;

import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.Command;
import com.calrovia.android.ble.device.band.protocol.BandCommand;

import java.nio.ByteBuffer;

/**
 * A dial-plate file to push. The FILE_DIAL_PUSH request has no body (none is known from the
 * callers); the file itself goes over the DFU service once the band answers.
 */
public class FileDialPlate extends AbstractConfig {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public ByteBuffer createBuffer() {
        return ByteBuffer.allocate(0);
    }

    @Override
    public Command getCommand() {
        return BandCommand.FILE_DIAL_PUSH;
    }

    @Override
    public String toString() {
        return "FileDialPlate(filePath=" + filePath + ")";
    }
}
