/*
 * Keeps a per-day count of how often each dialog id has been shown, and stores the list as JSON in
 * dlg_id.txt under the app's files directory. A single lazily created instance holds the list.
 * shouldShow and recordShow read and change it under the instance lock, while file reads and
 * writes run on one background thread in the order they were queued. recordShow writes the whole
 * list after each change. loadFromFile merges the file into memory without overriding entries
 * recorded since start-up.
 */
package com.iflytek.uvoice.create.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.UVoiceApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对话框显示记录
 */

public class DialogShowRecorder {

    /**
     * One worker thread runs file tasks in submission order, so a later write cannot be overtaken
     * by an earlier one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final String filePath = UVoiceApplication.getInstance().getFilesDir().getAbsolutePath()+"/dlg_id.txt";
    private String fileJson;

    /**
     * Null until a load finds data or the first recordShow; apart from the file read itself, every
     * access happens under the instance lock.
     */
    private List<DialogRecord> dlgRecords;

    /**
     * The holder class delays creating the instance until getInstance is first called, and class
     * initialization guarantees it is created once.
     */
    private static class InstanceHolder {
        private static DialogShowRecorder instance = new DialogShowRecorder();
    }

    public static final DialogShowRecorder getInstance() {
        return InstanceHolder.instance;
    }

    private DialogShowRecorder() {
    }

    /**
     * Returns the first record with this id, or null for an empty id or a list not yet created.
     */
    private DialogRecord findRecord(String dlgId) {
        if (TextUtils.isEmpty(dlgId)) {
            return null;
        }
        if (dlgRecords == null) {
            return null;
        }
        for(DialogRecord record : dlgRecords) {
            if (dlgId.equals(record.dlgId)) {
                return record;
            }
        }
        return null;
    }

    /**
     * A count from an earlier day reads as 0, which is how the daily limit resets: a record dated
     * yesterday with showNumber 5 yields 0 today.
     */
    private int getShowCount(String dlgId) {
        if (TextUtils.isEmpty(dlgId)) {
            return 0;
        }
        DialogRecord record = findRecord(dlgId);
        if (record == null) {
            return 0;
        }
        String curDate = DateUtils.getToday();
        if (!curDate.equals(record.showDate)) {
            return 0;
        }
        return record.showNumber;
    }

    /**
     * 数据持久化json文件加载
     */
    public void loadFromFile(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                // A missing file is created empty, and memory is left as it is with nothing
                // parsed.
                if(!file.exists()){
                    File parent = file.getParentFile();
                    parent.mkdirs();
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    byte[] data =  FileUtils.readFileBytes(filePath);
                    if (data == null) {
                        return;
                    }
                    fileJson = new String(data);
                    Gson gson = new Gson();
                    // The file's contents are merged into the in-memory list; entries already in memory are kept.
                    List<DialogRecord> loaded = gson.fromJson(fileJson, new TypeToken<List<DialogRecord>>() {}.getType());
                    // The merge runs under the same lock as shouldShow and recordShow, so a
                    // concurrent recordShow cannot change the list mid-merge; if memory is empty
                    // the parsed list is taken as is, even when it is null.
                    synchronized (DialogShowRecorder.this) {
                        if (dlgRecords == null) {
                            dlgRecords = loaded;
                        } else if (loaded != null) {
                            for (DialogRecord r : loaded) {
                                if (findRecord(r.dlgId) == null) {
                                    dlgRecords.add(r);
                                }
                            }
                        }
                        LogUtil.info("ActivityDlgChecker", "dlgRecordInfoList ="+dlgRecords);
                    }
                }

            }
        });
    }

    /**
     * 当前弹窗是否可以显示
     * @param dlgId  弹窗id
     * @param maxCount 一天内最大显示次数
     * @return 是否可以显示
     */
    public synchronized boolean shouldShow(String dlgId, int maxCount) {
        // Example with maxCount 3: no record, or a record from another day, gives true; today's
        // record with showNumber 2 gives true, and with 3 it gives false.
        DialogRecord record = findRecord(dlgId);
        if (record == null) {
            return true;
        }
        String curDate = DateUtils.getToday();
        if (!curDate.equals(record.showDate)) {
            return true;
        }
        if (record.showNumber < maxCount) {
            return true;
        }
        return false;
    }

    /**
     * 记录弹窗显示次数(确保每次显示对话框都执行recordShow方法)
     * @param dlgId 弹窗id
     */
    public synchronized void recordShow(String dlgId) {
        // dlgId date count
        DialogRecord record = new DialogRecord();
        record.dlgId = dlgId;
        record.showDate = DateUtils.getToday();
        // Must run before removeRecord because it reads the old record; a first show today yields
        // 1, a third yields 3.
        record.showNumber = getShowCount(dlgId)+1;
        // Replacing instead of updating keeps one record per id and moves it to the end of the
        // list.
        removeRecord(dlgId);
        if(dlgRecords == null){
           dlgRecords = new ArrayList<DialogRecord>();
        }
        dlgRecords.add(record);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream output = new FileOutputStream(filePath)) {
                    Gson gson = new Gson();
                    String json;
                    // Serialized under the lock so the list is not read while it is being changed;
                    // the file is overwritten with the whole list each time.
                    synchronized (DialogShowRecorder.this) {
                        json = gson.toJson(dlgRecords);
                    }
                    LogUtil.debug("ActivityDlgChecker","write file  json="+json);
                    output.write(json.getBytes());
                }catch(Exception e){
                    LogUtil.error("ActivityDlgChecker","write file  Exception="+e);
                }
            }
        });
    }

    /**
     * Removes the last record that matches the id; when none matches, rm stays null and remove is
     * called with null.
     */
    private void removeRecord(String dlgId) {
        if (TextUtils.isEmpty(dlgId)) {
            return;
        }
        if (dlgRecords == null) {
            return;
        }
        DialogRecord rm = null;
        for(DialogRecord record : dlgRecords) {
            if (dlgId.equals(record.dlgId)) {
                rm = record;
            }
        }
        dlgRecords.remove(rm);
    }

    /**
     * 弹窗显示信息记录
     */
    public class DialogRecord{
        public String dlgId;
        public int showNumber;
        public String showDate;

    }

}
