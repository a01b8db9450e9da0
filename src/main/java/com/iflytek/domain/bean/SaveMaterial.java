package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * One material of a video work as it is saved to the server: its type, the template's original
 * (source), what replaced it (destinate: a text or an uploaded image url) and the image a text
 * was drawn into (replaced_img).
 */
public class SaveMaterial implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String source;
    public String destinate;
    public String replaced_img;
}
