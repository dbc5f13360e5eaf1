/*
 * Keeps a process-wide map from tag to TimingRecord. The mark methods fill in start, interruption
 * and end times. A record whose end has been marked becomes inactive and ignores later end marks.
 */
package app.timing;

import java.util.HashMap;

public class TimingRegistry {
    private volatile static TimingRegistry instance;

    private TimingRegistry() {
    }

    public static TimingRegistry getInstance() {
        // Double-checked locking over the volatile field ensures only one instance is created.
        if (instance == null) {
            synchronized (TimingRegistry.class) {
                if (instance == null) {
                    instance = new TimingRegistry();
                }
            }
        }
        return instance;
    }

    private HashMap<String, TimingRecord> records = new HashMap<>();

    /**
     * Returns the live map itself, so changes made by callers show up in the registry.
     */
    public HashMap<String, TimingRecord> getRecords() {
        return records;
    }

    /**
     * 标记开始流程
     */
    public void markStart(String tag) {
        if (records.containsKey(tag)) {
            TimingRecord record = records.get(tag);
            if (record != null) {
                // A start is stored only while it is 0, so repeated markStart calls keep the first
                // time until markDown clears it.
                if (record.getStartTime() == 0) {
                    record.setStartTime(System.currentTimeMillis());
                }
            }
        } else {
            TimingRecord record = new TimingRecord();
            record.setStartTime(System.currentTimeMillis());
            records.put(tag, record);
        }
    }


    /**
     * 记录中断时间，并重置开始和结束时间
     */
    public void markDown(String tag) {
        if (records.containsKey(tag)) {
            TimingRecord record = records.get(tag);
            if (record != null) {
                record.setDownTime(System.currentTimeMillis());
                // Clearing start and end lets the next markStart begin a fresh interval. The
                // active flag is left untouched, so a record that has already ended stays
                // inactive.
                record.setStartTime(0);
                record.setEndTime(0);
            }
        } else {
            TimingRecord record = new TimingRecord();
            record.setDownTime(System.currentTimeMillis());
            record.setStartTime(0);
            record.setEndTime(0);
            records.put(tag, record);
        }
    }


    public void markEnd(String tag) {
        if (records.containsKey(tag)) {
            TimingRecord record = records.get(tag);
            // Unknown tags and inactive records are ignored. For example, start at 1000 and end at
            // 1500 stores 1500 and deactivates the record, so a later markDown followed by markEnd
            // records no new end.
            if (record != null && record.isActive()) {
                if (record.getEndTime() == 0) {
                    record.setEndTime(System.currentTimeMillis());
                    record.setActive(false);
                }
            }
        }
    }

}
