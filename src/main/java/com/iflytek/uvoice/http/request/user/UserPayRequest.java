/*
 * Abstract type that adds nothing to PollingHelper; all behaviour is inherited.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.uvoice.helper.pay.PollingHelper;

public abstract class UserPayRequest extends PollingHelper{
}
