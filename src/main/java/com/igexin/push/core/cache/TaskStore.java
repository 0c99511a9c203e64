/*
 * Keeps push cache entries in an in-memory list mirrored to a SQLite table, with one shared
 * instance from getInstance. loadTasks fills the list from a cursor and deletes rows that are too
 * old or sent too often. addTask, updateRecord and deleteTask change the list at once and queue a
 * DbTask on AlarmTaskScheduler to write, update or delete the row later. toContentValues builds a
 * row from an entry, compressing its data, and loadTasks reverses that by decompressing column 1.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.scheduler.AlarmTaskScheduler;
import com.igexin.push.config.PushSettings;
import com.igexin.push.core.bean.PushCacheEntry;
import com.igexin.push.db.DbTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskStore
        implements DbCallback {
    private static final String KEY_TYPE = "";
    // 内存中最大任务数
    private static final int MAX_TASK_COUNT = 318;
    // 类型3任务的最大数
    private static final int MAX_TYPE3_COUNT = 300;
    /**
     * CopyOnWriteArrayList lets the loops below iterate a snapshot while other threads add or
     * remove, without ConcurrentModificationException; getTasks hands out this same list.
     */
    public final List<PushCacheEntry> tasks = new CopyOnWriteArrayList<>();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TaskStore instance;

    private TaskStore() {
    }

    /**
     * 统计指定类型的任务数量
     *
     * @return 该类型的任务数量
     */
    private int countByType(byte type) {
        int count = 0;
        // 遍历所有任务统计指定类型数量
        for (PushCacheEntry entry : tasks) {
            if (entry.type == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * 将缓存条目转换为ContentValues对象
     */
    public static ContentValues toContentValues(PushCacheEntry entry) {
        // A null entry gives null values; deleteTask relies on this when the id isn't held in
        // memory.
        if (entry == null) return null;

        ContentValues values = new ContentValues();
        values.put(StringDecoder._se_v1("").intern(), entry.id);
        // data is encoded with getBytes() in the platform default charset and compressed;
        // loadTasks undoes this with decompress and new String.
        values.put(StringDecoder._se_v1("").intern(), com.getui.gtc.util.compress.Compressor.compress(entry.data.getBytes()));
        values.put(StringDecoder._se_v1("").intern(), entry.type);
        values.put(StringDecoder._se_v1("").intern(), entry.sendTime);
        values.put(StringDecoder._se_v1("").intern(), entry.sendCount);
        return values;
    }

    public static TaskStore getInstance() {
        if (instance == null) {
            synchronized (TaskStore.class) {
                if (instance == null) {
                    instance = new TaskStore();
                }
            }
        }
        return instance;
    }

    /**
     * 更新缓存记录的时间和重试次数
     *
     * @param id      记录ID
     * @param newTime 新的发送时间
     * @return 是否更新成功
     */
    private boolean updateRecord(long id, long newTime) {
        // Only an entry held in memory is changed; for an unknown id nothing is queued and false
        // is returned.
        PushCacheEntry entry = findTask(id);
        if (entry != null) {
            entry.sendTime = newTime;
            entry.sendCount++;
            // The fields change in memory first, so the queued ContentValues carry the new time
            // and the incremented count.
            AlarmTaskScheduler.getInstance().process(new UpdateRecordTask(this, toContentValues(entry), id), true, true);
            return true;
        }
        return false;
    }

    /**
     * 移除指定类型的第一条记录
     *
     * @param key 任务类型(byte值)
     */
    private void removeFirstOfType(byte key) {
        try {
            PushCacheEntry target = null;
            // 查找第一条匹配类型的记录
            for (PushCacheEntry entry : tasks) {
                if (entry.type == key) {
                    target = entry;
                    break;
                }
            }
            if (target != null) {
                deleteTask(target.id, true);
            }
        } catch (Throwable ignored) {
        }
    }

    private List<PushCacheEntry> getTasks() {
        return tasks;
    }

    /**
     * 查找指定ID的任务
     *
     * @param id 任务ID
     * @return 找到的任务对象，未找到返回null
     */
    public final PushCacheEntry findTask(long id) {
        for (PushCacheEntry task : tasks) {
            if (task.id == id) {
                return task;
            }
        }
        return null;
    }

    /**
     * 从缓存中移除任务并异步从数据库删除
     *
     * @param id       任务ID
     * @param isUpdate 调度参数 原样传给任务调度器
     */
    public final void deleteTask(final long id, boolean isUpdate) {
        PushCacheEntry entry = findTask(id);
        if (entry != null) {
            tasks.remove(entry);
        }

        // 异步删除数据库中的记录
        DbTask deleteTask = new DbTask(toContentValues(entry)) {
            @Override
            public final void execute() {
                this.db.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                        new String[]{String.valueOf(id)});
            }
        };
        // The two scheduler flags are isUpdate and its negation.
        AlarmTaskScheduler.getInstance().process(deleteTask, isUpdate, !isUpdate);
    }

    @Override
    public final void loadTasks(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // 查询所需字段
            cursor = db.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()}, null, null, null, null, null);
            // 在循环外获取时间戳
            long now = System.currentTimeMillis();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are read by position: 0 id, 1 compressed data, 2 type, 3 send time,
                    // 4 send count.
                    long id = cursor.getLong(0);
                    byte type = (byte) cursor.getInt(2);
                    long sendTime = cursor.getLong(3);
                    int count = cursor.getInt(4);
                    // 未超过3天且发送次数未达上限的记录载入内存
                    if ((sendTime == 0 || now - sendTime <= 259200000L) && count < PushSettings.maxSendCount - 1) {
                        PushCacheEntry entry = new PushCacheEntry(id, new String(com.getui.gtc.util.compress.Compressor.decompress(cursor.getBlob(1))), type, sendTime);
                        entry.sendCount = count;
                        tasks.add(entry);
                    } else {
                        // 已过期或已达发送上限 删除记录
                        deleteTask(id, true);
                    }
                }
            }
        } catch (Exception e) {
            // 读取失败时忽略
        } finally {
            // The cursor is closed even after an exception; entries added before the failure stay
            // in the list.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onClose() {
    }

    /**
     * 添加推送缓存条目到数据库和内存
     *
     * @param entry 要添加的推送缓存条目
     */
    public final void addTask(PushCacheEntry entry) {
        // At 318 held tasks, new entries are dropped except types 2 and 7. Example: a type 3 entry
        // returns here, while a type 2 entry removes an earlier type 2 if one exists and is added.
        if (tasks.size() >= MAX_TASK_COUNT && entry.type != 2 && entry.type != 7) {
            return;
        }

        // 根据类型检查是否需要清理旧数据
        byte msgType = entry.type;
        // Types 2 and 7 replace the first held entry of their type; types 3, 5, 6 and 8 are
        // dropped at 300, 3, 10 and 3 held; other types face only the overall cap.
        if (msgType == 2) {
            removeFirstOfType(msgType);
        } else if (msgType == 3) {
            if (countByType((byte) 3) >= MAX_TYPE3_COUNT) return;  // 类型3数量超限则丢弃
        } else if (msgType == 5) {
            if (countByType((byte) 5) >= 3) return;
        } else if (msgType == 6) {
            if (countByType((byte) 6) >= 10) return;
        } else if (msgType == 7) {
            removeFirstOfType(msgType);
        } else if (msgType == 8) {
            if (countByType((byte) 8) >= 3) return;
        }
        // The entry is in memory before its row is written; the queued replace inserts the row or
        // replaces a conflicting one.
        tasks.add(entry);
        AlarmTaskScheduler.getInstance().process(new DbTask(toContentValues(entry)) {
            @Override
            public final void execute() {
                this.db.replace(StringDecoder._se_v1("").intern(), null, this.values);
            }
        }, false, true);
    }
}
