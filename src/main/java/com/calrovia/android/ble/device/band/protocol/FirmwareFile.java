/*
 * Holds a firmware file read fully into memory on construction, and hands out either all of its
 * bytes or a header made of the first headerLength bytes (120 unless another length is given).
 */
package com.calrovia.android.ble.device.band.protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * <b>功能描述：</b>OTA固件文件 <br>
 */
public class FirmwareFile {

    private byte[] fileBytes;
    // 文件头长度（前 N 个包）
    private int headerLength;

    public FirmwareFile(File file) {
        this(file, 120);
    }

    public FirmwareFile(File file, int headerLength){
        this.headerLength = headerLength;
        // The file is read only once, here; if opening it fails, fileBytes stays null.
        fileBytes = readFile(file);
    }

    public byte[] getFileHeader(){
        byte[] header = new byte[headerLength];
        // The copy happens only when the file is longer than headerLength; otherwise a zero-filled
        // array of headerLength bytes is returned.
        if(null != fileBytes && headerLength < fileBytes.length){
            System.arraycopy(fileBytes, 0, header, 0, headerLength);
        }
        return header;
    }

    public byte[] getFileData(){
        // Returns the held array itself, which is null if reading failed.
        return fileBytes;
    }

    private  byte[] readFile(File file) {
        FileInputStream inputStream = null;
        byte[] bfile = null;
        try {
            inputStream = new FileInputStream(file);
            bfile = new byte[inputStream.available()];
            while (inputStream.read(bfile) > 0) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bfile;
    }
}
