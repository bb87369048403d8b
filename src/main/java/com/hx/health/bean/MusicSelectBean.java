package com.hx.health.bean;

import java.io.Serializable;

/**
 * Background music choice: name and file URL.
 */
public class MusicSelectBean implements Serializable {
    private String name;
    private String file;

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }
}
