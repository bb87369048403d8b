/*
 * Wraps one file string and is Serializable; the no-arg constructor allows an entry without a
 * file.
 */
package com.hx.health.bean;

import java.io.Serializable;

/**
 * A media file entry {file}.
 */
public class PicBean implements Serializable {
    private String file;

public PicBean() {
}

public PicBean(String file) {
    this.file = file;
}

    public String getFile() {
        return file;
    }
}
