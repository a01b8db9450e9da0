/*
 * Ordinal order sets run order: PriorityExecutor's queue takes UI_TOP first and BG_LOW last.
 */
package com.iflytek.commonbiz.download.executor;

/**
 * priority
 *
 */
public enum Priority {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,
    DEFAULT,
    BG_TOP,
    BG_NORMAL,
    BG_LOW
}
