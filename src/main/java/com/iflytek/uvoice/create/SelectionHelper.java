package com.iflytek.uvoice.create;

/**
 * Type of the create presenter's selectionHelper field; the presenter calls nothing on it.
 */
public class SelectionHelper {
}
