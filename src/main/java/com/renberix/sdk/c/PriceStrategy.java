/*
 * Groups a copy of the ad strategies into runs of consecutive strategies that share a price, each
 * run holding at most maxGroupSize, and reports them to a StrategyManager callback one group at a
 * time. Only neighbouring strategies are compared, so input order is kept and equal prices
 * separated by another price land in different groups. loadPrimary dispatches the first group.
 * loadBackup removes each finished strategy and moves on to the next group once the active one is
 * empty, giving load priority by group position and play priority by place in the group.
 * markExhausted moves the index past the last group.
 */
package com.renberix.sdk.c;

import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.models.ADStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 策略过滤器--按照拥有相同 price 的策略为一组，依次逐组展示请求
 */
public class PriceStrategy extends StrategyFilter {
    /**
     * A sixth strategy with the same price starts a new group at that same price.
     */
    private int maxGroupSize = 5;
    private List<List<ADStrategy>> groups;
    /**
     * Strategies of the active group that loadBackup has not yet removed.
     */
    private List<ADStrategy> currentGroup;
    private StrategyManager.StrategyCallback callback;
    /**
     * Index of the active group; groups.size() or more means nothing is left to dispatch.
     */
    private int backupIndex = 0;

    public PriceStrategy(StrategyManager.StrategyCallback callback, List<ADStrategy> strategyList) {
        this.callback = callback;
        groups = new ArrayList<>();
        currentGroup = new ArrayList<>();
        //复制strategyList
        List<ADStrategy> newList = new CopyOnWriteArrayList<>(strategyList);
        groupByPrice(newList);
    }

    /**
     * Example: prices [10, 10, 8, 10] give [10, 10], [8], [10], and seven strategies priced 10
     * give groups of 5 and 2. An empty list leaves one empty group, so loadPrimary's get(0) still
     * works.
     */
    private void groupByPrice(List<ADStrategy> strategyList) {
        //把ecpm 相同的策略放在同一个集合中，如果集合超过最大限制，那么后续集合依次顺延
        List<ADStrategy> initGroup = new ArrayList<>();
        groups.add(initGroup);
        for (int i = 0; i < strategyList.size(); i++) {
            ADStrategy currentStrategy = strategyList.get(i);
            // Only the last group can grow, because each strategy is compared with the most
            // recently added one.
            List<ADStrategy> lastGroup = groups.get(groups.size() - 1);
            if (lastGroup.isEmpty()) {
                // 第一组
                lastGroup.add(currentStrategy);
            } else {
                // 取出最后一个策略
                ADStrategy lastStrategy = lastGroup.get(lastGroup.size() - 1);
                // 比较是否相等
                if (lastStrategy.getPrice().equals(currentStrategy.getPrice())
                        && lastGroup.size() < maxGroupSize) {
                    // 相同且未达到最大数量
                    lastGroup.add(currentStrategy);
                } else {
                    // 不相等或已达到最大数量，创建新组
                    List<ADStrategy> newGroup = new ArrayList<>();
                    newGroup.add(currentStrategy);
                    groups.add(newGroup);
                }
            }
        }
    }

    @Override
    public void loadPrimary() {
        // Resets to the first group, which always exists; each strategy gets load priority 1 and a
        // 1-based play priority.
        backupIndex = 0;
        List<ADStrategy> adStrategies = groups.get(backupIndex);
        currentGroup.clear();
        // A separate copy, so removals in loadBackup leave the stored group unchanged.
        currentGroup.addAll(adStrategies);
        for (int i = 0; i < adStrategies.size(); i++) {
            ADStrategy strategy = adStrategies.get(i);
            strategy.setLoadPriority(1);
            strategy.setPlayPriority(i + 1);
            if (callback != null) {
                if (shouldSkip(strategy)) {
                    callback.onFrequencyFilter(strategy);
                }else{
                    callback.onPassFilter(strategy);
                }
            }
        }
    }

    @Override
    public void loadBackup(ADStrategy strategy) {
        // Keeps removing a strategy and moving to the next group atomic across concurrent calls.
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
                    // Group i gets load priority i + 1, which follows the primary group's 1.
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
    public void markExhausted() {
        backupIndex = groups.size();
    }
}
