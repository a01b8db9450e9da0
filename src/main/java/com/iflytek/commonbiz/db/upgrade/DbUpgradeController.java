/*
 * Runs database version upgrades on a background thread. onUpgrade2 records the database and the
 * old and new versions and flags an upgrade. doUpgrade2 then starts the upgrade thread, which
 * walks each version from the later of oldVersion + 1 and 4 up to newVersion, runs the steps
 * registered for that version, and finally notifies and clears the finish listeners. The steps for
 * version 4 live in defaultSteps, and needUpgrade and upgrading are changed under lock.
 */
package com.iflytek.commonbiz.db.upgrade;

import android.util.SparseArray;

import com.iflytek.commonbiz.db.upgrade.interfaces.DbUpgradeStep;
import com.iflytek.commonbiz.db.upgrade.interfaces.UpgradeFinishListener;
import com.iflytek.ys.core.log.SdkLog;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 数据库升级触发器，负责触发升级，异步线程执行升级工作，线程执行完毕后，通知已注册的完成回调
 * <p>
 * 功能：
 * 　　1、调用doUpgrade2()时，如需升级则异步执行升级任务
 * 　　2、按版本依次执行对应的升级操作，每个操作先判断是否需要升级
 * 　　3、升级完成后通知完成回调
 */
public class DbUpgradeController {
    /**
     * 老数据版本
     */
    public int oldVersion;
    /**
     * 现数据库版本
     */
    public int newVersion;
    public boolean upgrading;
    /**
     * Holds the steps for version 4; the constructor registers this same list in stepsByVersion,
     * so adding to it adds version 4 steps.
     */
    public ArrayList<DbUpgradeStep> defaultSteps = new ArrayList();
    /**
     * 按数据库版本存放的升级操作
     */
    public SparseArray<ArrayList<DbUpgradeStep>> stepsByVersion = new SparseArray();
    /**
     * 是否需要更新
     */
    public boolean needUpgrade = false;
    public Database database;
    public final Object lock = new Object();
    public ArrayList<UpgradeFinishListener> finishListeners = new ArrayList();

    /**
     * 执行异步升级任务的线程
     */
    public Thread upgradeThread = new Thread("db_upgrade") {
        public void run() {
            long startTime = System.currentTimeMillis();

            // Example: oldVersion 2 and newVersion 5 visit versions 4 and 5. Versions below 4 are
            // never visited, and if newVersion is below 4 no step runs.
            for (int version = Math.max(DbUpgradeController.this.oldVersion + 1,
                    4); version <= DbUpgradeController.this.newVersion; ++version) {
                ArrayList<DbUpgradeStep> steps = (ArrayList) DbUpgradeController.this
                        .stepsByVersion.get(version);
                if (steps == null) {
                    SdkLog.debug(TAG, "run()| db version " + version + " NOT need upgrade");
                } else {
                    SdkLog.debug(TAG, "run()| update db version to " + version);
                    Iterator iterator = steps.iterator();

                    while (iterator.hasNext()) {
                        DbUpgradeStep task = (DbUpgradeStep) iterator.next();
                        // prepare runs for every registered step, even one whose needsUpgrade then
                        // returns false. upgrade and afterUpgrade both get the overall old and new
                        // versions, not the version being visited.
                        task.prepare();
                        if (task.needsUpgrade(DbUpgradeController.this.database,
                                DbUpgradeController.this.oldVersion, DbUpgradeController.this.newVersion)) {
                            task.upgrade(DbUpgradeController.this.database,
                                    DbUpgradeController.this.oldVersion, DbUpgradeController.this.newVersion);
                            task.afterUpgrade(DbUpgradeController.this.database,
                                    DbUpgradeController.this.oldVersion, DbUpgradeController.this.newVersion);
                        }
                    }
                }
            }

            long wasteTime = System.currentTimeMillis() - startTime;
            SdkLog.debug(TAG, "run()| upgrade db waste time: " + wasteTime);
            // Listeners are iterated over a copy, so a listener that changes the list during
            // onFinish does not disturb this loop.
            Iterator iterator3 = (new ArrayList(DbUpgradeController.this.finishListeners))
                    .iterator();

            while (iterator3.hasNext()) {
                UpgradeFinishListener lsnr = (UpgradeFinishListener) iterator3.next();
                lsnr.onFinish();
            }

            DbUpgradeController.this.finishListeners.clear();
            synchronized (DbUpgradeController.this.lock) {
                DbUpgradeController.this.upgrading = false;
            }
        }
    };
    private static final String TAG = "DatabaseUpgradeController";
    public static DbUpgradeController instance = null;

    /**
     * 单例
     */
    public static final DbUpgradeController getInstance() {
        if (instance == null) {
            synchronized (DbUpgradeController.class) {
                if (instance == null) {
                    instance = new DbUpgradeController();
                }
            }
        }
        return instance;
    }

    public DbUpgradeController() {
        // 注册数据库版本4对应的升级操作
        stepsByVersion.put(4, this.defaultSteps);
    }

    /**
     * upgradeThread is a single Thread, and a Thread can be started only once, so needUpgrade is
     * cleared before it starts and a second call returns.
     */
    public void doUpgrade2() {
        SdkLog.debug(TAG, "doUpgrade()| mNeedUpgrade= " + this.needUpgrade);
        synchronized (this.lock) {
            if (!this.needUpgrade) {
                return;
            }
            this.needUpgrade = false;
        }
        this.upgradeThread.start();
    }



    public void onUpgrade2(Database db, int oldVersion, int newVersion) {
        SdkLog.debug(TAG, "onUpgrade()| db oldVersion= " + oldVersion
                + " newVersion= "
                + newVersion + " db= " + db);
        // The upgrade thread reads these fields, so onUpgrade2 must run before doUpgrade2 for the
        // thread to see them.
        this.database = db;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        synchronized (this.lock) {
            this.needUpgrade = true;
        }
    }

}
