/*
 * LogSink that hands each message to an Android Handler instead of writing it on the caller's
 * thread. CsvFileHandler is such a handler: it appends those messages to a CSV file on its
 * looper's thread. The file name is fixed once, at construction, from the current date-time, so
 * all messages from one handler go to the same file.
 */
package com.iflytek.common.util.log.logger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.common.util.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HandlerLogger implements LogSink {

    @NonNull
    public final Handler handler;

    public HandlerLogger(@NonNull Handler handler) {
        LogPreconditions.checkNotNull(handler);
        this.handler = handler;
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        LogPreconditions.checkNotNull(message);
        // The priority becomes the Message's what and the text its obj. The tag is dropped, and
        // handleMessage relies on obj being a String.
        handler.sendMessage(handler.obtainMessage(priority, message));
    }

    public static class CsvFileHandler extends Handler {
        public final File file;

        public CsvFileHandler(@NonNull Looper looper, @NonNull String folderName, int rotationMinutes) {
            super(looper);
            String fileNamePrefix = "logs";
            LogPreconditions.checkNotNull(looper);
            LogPreconditions.checkNotNull(folderName);
            this.file = createLogFile(folderName, fileNamePrefix);
        }

        public final File createLogFile(@NonNull String folderName, @NonNull String fileNamePrefix) {
            LogPreconditions.checkNotNull(folderName);
            LogPreconditions.checkNotNull(fileNamePrefix);
            File folder = new File(folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String nowDate = DateUtils.getNowDateTime();
            File newFile = new File(folder, String.format("%s_%s.csv", fileNamePrefix, nowDate));
            return newFile;
        }

        public final void writeLine(@NonNull FileWriter writer, @NonNull String data) throws IOException {
            LogPreconditions.checkNotNull(writer);
            LogPreconditions.checkNotNull(data);
            // Writes the data exactly as given and adds no line separator, so each message must
            // carry its own line ending.
            writer.append(data);
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            String dataString = (String) msg.obj;
            FileWriter writer = null;
            try {
                // Each message reopens the file in append mode and closes it again, so nothing
                // stays open between messages. On an IOException the message is dropped after a
                // best-effort close.
                writer = new FileWriter(file, true);
                writeLine(writer, dataString);
                writer.flush();
                writer.close();
            } catch (IOException ioEx) {
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}
