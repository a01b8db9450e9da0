package com.iflytek.controlview.divider;

/**
 * How a FlexibleDividerDecoration draws: a drawable in the divider's rect, or a line with a paint.
 */
public enum DividerType {
    DRAWABLE,
    PAINT
}
