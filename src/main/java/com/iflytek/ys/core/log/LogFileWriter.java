package com.iflytek.ys.core.log;

public class LogFileWriter {

    /**
     * Always throws; SdkLog calls it only when fileLogging is set and a writer exists.
     */
    public void write(String var) {
        // writing to a log file is not supported
        throw new NullPointerException();
    }
}
