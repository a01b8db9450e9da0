// Stand-in for the analytics collector's CollectorConfig: its timing constants.
package com.iflytek.idata.config;

public class CollectorConfig {
    /** Device ids are read again at most once a day (milliseconds). */
    public static final long DATA_READ_INTERVAL = 24L * 60 * 60 * 1000;
}
