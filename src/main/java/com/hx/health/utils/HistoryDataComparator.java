package com.hx.health.utils;

import com.pelrerex.sdk.sleepdot.domain.HistoryData;

import java.util.Comparator;

/**
 * Orders sleep records newest first (by the summary's start time), so the latest is at index 0.
 */
public class HistoryDataComparator implements Comparator<HistoryData> {
    @Override
    public int compare(HistoryData a, HistoryData b) {
        return Integer.compare(b.getSummary().getStartTime(), a.getSummary().getStartTime());
    }
}
