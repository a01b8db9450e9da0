// Stand-in for the HMS network kit's GrsApp: the device brand's folder prefix for bundled
// service files; the stand-in knows no brand, so the prefix is empty.
package com.huawei.hms.framework.network.grs;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getBrand(String separator) {
        return "";
    }
}
