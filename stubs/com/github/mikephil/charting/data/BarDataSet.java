/*
 * Stand-in for MPAndroidChart 2.x's BarDataSet (see BarChart): the entries, their colours and
 * the share of each bar's slot left as space.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private int[] colors = {0xFF1E88E5};
    private float barSpacePercent = 15f;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int[] getColors() {
        return colors;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }
}
