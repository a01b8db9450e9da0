// Stand-in for the video engine SDK's mask region (com.meicam.sdk.NvsMaskRegionInfo): regions of polygon points.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsMaskRegionInfo {
    final List<RegionInfo> regions = new ArrayList<>();

    public void addRegionInfo(RegionInfo info) {
        regions.add(info);
    }

    public static class RegionInfo {
        final int type;
        List<NvsPosition2D> points = new ArrayList<>();

        public RegionInfo(int type) {
            this.type = type;
        }

        public void setPoints(List<NvsPosition2D> points) {
            this.points = new ArrayList<>(points);
        }
    }
}
