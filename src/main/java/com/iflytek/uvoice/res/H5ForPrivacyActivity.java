/*
 * A CommonH5Activity that does not stop current playback when it opens.
 */
package com.iflytek.uvoice.res;

public class H5ForPrivacyActivity extends CommonH5Activity{
    @Override
    public void resumePlayerService() {

    }
}
