package com.iflytek.domain.bean;

import java.io.Serializable;

/**
 * A brand of a programme, as the branding query lists them. Nothing reads a field of it yet.
 */
public class Branding implements Serializable {
    private static final long serialVersionUID = 1L;
}
