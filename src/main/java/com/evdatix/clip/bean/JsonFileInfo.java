/*
 * Exposes seven private string fields through plain getters. No field is assigned here, and unlike
 * RichWord the getters do not substitute an empty string, so any unset field comes back as null.
 */
package com.evdatix.clip.bean;

public class JsonFileInfo {
    private String fitRatio;
    private String fxFileName;
    private String fxLicFileName;
    private String fxPackageId;
    private String imageName;
    private String name;
    private String name_Zh;

    public String getFitRatio() {
        return fitRatio;
    }

    public String getFxFileName() {
        return fxFileName;
    }

    public String getFxLicFileName() {
        return fxLicFileName;
    }

    public String getFxPackageId() {
        return fxPackageId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getName() {
        return name;
    }

    public String getName_Zh() {
        return name_Zh;
    }
}
