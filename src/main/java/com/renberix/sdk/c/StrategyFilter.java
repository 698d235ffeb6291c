/*
 * Base class for strategy groupers, with a static frequency-cap check that the subclasses run on
 * every strategy they dispatch. shouldSkip checks, in order, a daily record count, an hourly
 * record count and a minimum gap in seconds since the last record. Each check reads the records
 * for the strategy's placement from FrequencyManager and is turned off when its cap is 0. The
 * first check that is hit decides the result.
 */
package com.renberix.sdk.c;

import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.models.ADStrategy;
import com.renberix.sdk.models.FreEntity;

import java.util.List;

public abstract class StrategyFilter {
    /**
     * Returns false for a null strategy and for ad type 5, so these are never frequency-filtered.
     */
    public static boolean shouldSkip(ADStrategy adStrategy) {
        if (adStrategy == null) {
            return false;
        }
        if (adStrategy.getAdType() == 5) {
            TBVivaLogUtil.d("-------------StrategyFilter NativeAd--------------");
            return false;
        }
        int frequencyDay = adStrategy.getFrequency_day();
        if (frequencyDay != 0) {
            List dayList = FrequencyManager.getInstance().getDayRecords(adStrategy.getPlacement_id());
            TBVivaLogUtil.d(frequencyDay + "-------------dayList--------------" + dayList.size());
            // Skips once the records reach the cap: with a cap of 3, 2 records pass and 3 are
            // skipped.
            if (dayList.size() >= frequencyDay) {
                return true;
            }
        }
        int frequencyHour = adStrategy.getFrequency_hour();
        if (frequencyHour != 0) {
            List hourList = FrequencyManager.getInstance().getHourRecords(adStrategy.getPlacement_id());
            TBVivaLogUtil.d(frequencyHour + "-------------hourList--------------" + hourList.size());
            // Same rule per hour: with an hourly cap of 2, a second record already causes a skip.
            if (hourList.size() >= frequencyHour) {
                return true;
            }
        }
        int frequencySecs = adStrategy.getFrequency_secs();
        if (frequencySecs != 0) {
            FreEntity freEntity = FrequencyManager.getInstance().getLastRecord(adStrategy.getPlacement_id());
            if (freEntity != null) {
                // Seconds since the last record. Example: with a 60 s gap and a record 45 s old,
                // diff is 45 < 60, so the strategy is skipped; at 60 s it passes. A placement with
                // no record passes.
                long diff = System.currentTimeMillis() / 1000L - freEntity.getTimeStamp();
                TBVivaLogUtil.d(frequencySecs + "-------------freEntity--------------" + diff);
                if (diff < frequencySecs) {
                    return true;
                }
            }
        }
        return false;
    }

    public abstract void loadPrimary();

    public abstract void loadBackup(ADStrategy strategy);

    public abstract void markExhausted();
}
