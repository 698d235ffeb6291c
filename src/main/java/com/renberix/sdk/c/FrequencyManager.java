/*
 * Counts a placement's impressions over rolling windows. addRecord reloads the last day's
 * timestamps, appends the current second and writes the whole list back, so entries older than a
 * day are dropped on every write. The hour and day counts both filter the same stored array by
 * age, so neither needs storage of its own. Without ClientMetadata, reads return an empty list and
 * writes are dropped.
 */
package com.renberix.sdk.c;

import android.content.SharedPreferences;

import com.egrows.sdk.sdk.common.ClientMetadata;
import com.renberix.sdk.d.PrefsUtil;
import com.renberix.sdk.models.FreEntity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Impressions of each placement over the last day, kept in the SDK's preferences as a JSON array
 * of seconds.
 */
public class FrequencyManager {
    private static final long DAY_SECS = 24 * 60 * 60;
    private static final long HOUR_SECS = 60 * 60;
    private static final FrequencyManager instance = new FrequencyManager();

    public static FrequencyManager getInstance() {
        return instance;
    }

    public synchronized void addRecord(String placementId) {
        List<FreEntity> records = getRecordsSince(placementId, DAY_SECS);
        // Timestamps are stored in whole seconds, matching the second-based cutoffs used when
        // reading.
        records.add(new FreEntity(System.currentTimeMillis() / 1000L));
        JSONArray array = new JSONArray();
        for (FreEntity record : records) {
            array.put(record.getTimeStamp());
        }
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so a read right after this already sees the new record.
            preferences.edit().putString(key(placementId), array.toString()).apply();
        }
    }

    public List<FreEntity> getDayRecords(String placementId) {
        return getRecordsSince(placementId, DAY_SECS);
    }

    public List<FreEntity> getHourRecords(String placementId) {
        return getRecordsSince(placementId, HOUR_SECS);
    }

    public FreEntity getLastRecord(String placementId) {
        List<FreEntity> records = getDayRecords(placementId);
        // Records are appended in time order, so the last of the day's list is the most recent
        // impression.
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    /**
     * addRecord holds this same lock while it reads, appends and writes, so two impressions
     * recorded at the same moment on different threads are both kept.
     */
    private synchronized List<FreEntity> getRecordsSince(String placementId, long secs) {
        List<FreEntity> records = new ArrayList<>();
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            return records;
        }
        // The cutoff is exclusive. With the clock at 10000 s and the hour window, since is 6400,
        // so a stamp of 6400 is dropped and 6401 is kept.
        long since = System.currentTimeMillis() / 1000L - secs;
        try {
            JSONArray array = new JSONArray(preferences.getString(key(placementId), "[]"));
            for (int i = 0; i < array.length(); i++) {
                if (array.getLong(i) > since) {
                    records.add(new FreEntity(array.getLong(i)));
                }
            }
        } catch (Exception e) {
            // A stored value that isn't a JSON array of numbers is logged, and the records read
            // before the failure are still returned.
            e.printStackTrace();
        }
        return records;
    }

    private static String key(String placementId) {
        // Prefixing with "fre_" keeps each placement's list under a key of its own in the SDK's
        // preferences.
        return "fre_" + placementId;
    }

    private static SharedPreferences preferences() {
        ClientMetadata metadata = ClientMetadata.getInstance();
        return metadata == null ? null : PrefsUtil.getPreferences(metadata.getContext());
    }
}
