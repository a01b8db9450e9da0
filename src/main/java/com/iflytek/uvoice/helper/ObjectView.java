/*
 * Names a ValueCallback that carries plain Object values and adds nothing else.
 */
package com.iflytek.uvoice.helper;

import com.iflytek.uvoice.res.view.ValueCallback;

public interface ObjectView extends ValueCallback<Object> {
}
