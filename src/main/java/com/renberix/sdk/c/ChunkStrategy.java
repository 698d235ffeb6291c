/*
 * Splits a copy of the given ad strategies into consecutive groups of at most groupSize and
 * reports them to a StrategyManager callback one group at a time. loadPrimary starts again from
 * the first group. Each loadBackup call removes one finished strategy from the active group, and
 * only when that group is empty does it move on to the next group. Every dispatched strategy gets
 * a load priority from its group's position and a play priority from its place in the group, and
 * is reported as frequency-filtered or passed according to shouldSkip. markExhausted moves the
 * index past the last group, so nothing more is dispatched until loadPrimary is called again.
 */
package com.renberix.sdk.c;

import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.models.ADStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 策略过滤器--按照每 n 个为一组，依次逐组展示请求
 */
public class ChunkStrategy extends StrategyFilter {
    /**
     * Zero or negative puts every strategy into one group.
     */
    private int groupSize;
    /**
     * Strategies of the active group that loadBackup has not yet removed; it is refilled whenever
     * a group is dispatched.
     */
    private List<ADStrategy> currentGroup;
    private List<List<ADStrategy>> groups;
    private StrategyManager.StrategyCallback callback;
    /**
     * Index of the active group in groups; a value of groups.size() or more means no group is
     * left.
     */
    private int backupIndex = 0;

    public ChunkStrategy(StrategyManager.StrategyCallback callback, List<ADStrategy> strategyList, int groupSize) {
        this.callback = callback;
        this.groupSize = groupSize;
        groups = new ArrayList<>();
        currentGroup = new ArrayList<>();
        //复制strategyList
        List<ADStrategy> newList = new CopyOnWriteArrayList<>(strategyList);
        // The groups are subList views of this private copy, so later changes to the caller's list
        // do not reach them.
        splitIntoGroups(newList);
    }

    /**
     * Example: 7 strategies with groupSize 3 give gSize 3, (7+2)/3 = 3 groups, covering indexes
     * [0,3), [3,6) and [6,7). With groupSize 10, gSize becomes 7, which is the whole list, so
     * there is one group. An empty list takes the else branch, which avoids dividing by zero and
     * leaves a single empty group.
     */
    private void splitIntoGroups(List<ADStrategy> strategyList) {
        int gSize;
        if (groupSize <= 0) {
            gSize = strategyList.size();
        } else {
            gSize = Math.min(strategyList.size(), groupSize);
        }
        if (gSize < strategyList.size()) {
            int totalSize = strategyList.size();
            int numGroups = (totalSize + gSize - 1) / gSize; // 向上取整，确定需要的组数
            for (int i = 0; i < numGroups; i++) {
                List<ADStrategy> group = strategyList.subList(
                        i * gSize,
                        Math.min((i + 1) * gSize, totalSize)
                );
                groups.add(group); // 将切分的部分加入到组中
            }
        } else {
            groups.add(strategyList); // 将切分的部分加入到组中
        }
    }

    @Override
    public void loadPrimary() {
        // Resets to the first group even after markExhausted; groups always holds at least one
        // group, so get(0) cannot fail.
        backupIndex = 0;
        List<ADStrategy> adStrategies = groups.get(backupIndex);
        currentGroup.clear();
        // currentGroup is a separate list, so the removals in loadBackup never change the group
        // stored in groups.
        currentGroup.addAll(adStrategies);
        for (int i = 0; i < adStrategies.size(); i++) {
            ADStrategy strategy = adStrategies.get(i);
            strategy.setLoadPriority(1);
            strategy.setPlayPriority(i + 1);
            // With no callback the priorities are still set, but nothing is reported.
            if (callback != null) {
                if (shouldSkip(strategy)) {
                    callback.onFrequencyFilter(strategy);
                } else {
                    callback.onPassFilter(strategy);
                }
            }
        }
    }

    @Override
    public void loadBackup(ADStrategy strategy) {
        // Keeps the remove-then-advance step atomic with respect to markExhausted, which locks the
        // same object.
        synchronized (this) {
            TBVivaLogUtil.d(TBVivaLogUtil.TAG, " loadBackupStrategy backupIndex " + backupIndex + " currentStrategy " + currentGroup.size());
            if (currentGroup != null) {
                boolean contains = currentGroup.contains(strategy);
                TBVivaLogUtil.d(TBVivaLogUtil.TAG, " loadBackupStrategy contains " + contains);
                currentGroup.remove(strategy);
                if (currentGroup.size() > 0) {
                    return;
                }
            }
            backupIndex++;
            TBVivaLogUtil.d(TBVivaLogUtil.TAG, " loadBackupStrategy backupIndex " + backupIndex + " mStrategyGroup " + groups.size());
            if (backupIndex < groups.size()) {
                List<ADStrategy> adStrategies = groups.get(backupIndex);
                currentGroup.clear();
                currentGroup.addAll(adStrategies);
                for (int i = 0; i < adStrategies.size(); i++) {
                    ADStrategy adStrategy = adStrategies.get(i);
                    // Group i gets load priority i + 1, which continues the priority 1 given by
                    // loadPrimary.
                    adStrategy.setLoadPriority(backupIndex + 1);
                    adStrategy.setPlayPriority(i + 1);
                    if (callback != null) {
                        if (shouldSkip(adStrategy)) {
                            callback.onFrequencyFilter(adStrategy);
                        } else {
                            callback.onPassFilter(adStrategy);
                        }
                    }
                }
            }
        }
    }


    @Override
    public synchronized void markExhausted() {
        backupIndex = groups.size();
    }
}
