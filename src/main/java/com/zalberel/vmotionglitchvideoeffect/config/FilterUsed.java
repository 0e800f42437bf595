/*
 * Holds one filter type id with a start and an end time, and can build a fixed sample list of such
 * entries.
 */
package com.zalberel.vmotionglitchvideoeffect.config;

import java.util.ArrayList;
import java.util.List;

public class FilterUsed {
    int filterType;
    long timeStart;
    long timeEnd;

    public FilterUsed(int filterType, long timeStart, long timeEnd) {
        this.filterType = filterType;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
    }

    public static List<FilterUsed> useSampleFilter(){
        List<FilterUsed> lf = new ArrayList<>();
        int i = 1;
        // t takes the values 0, 3, ..., 39, which gives 14 entries with types 1 to 14. The start
        // is t*1000 and the end is (t+1)*2000. For example, t=3 gives 3000 to 8000, which overlaps
        // the next entry's start at 6000.
        for(long t = 0; t < 40; t+=3){
            lf.add(new FilterUsed(i++, t*1000, (t+1) * 2 * 1000));
        }
        return lf;
    }


    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }
}
