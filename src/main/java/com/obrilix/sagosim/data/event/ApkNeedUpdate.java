/*
 * Holds a version string and a download URL. Note that the constructor takes the URL first.
 */
package com.obrilix.sagosim.data.event;

public class ApkNeedUpdate {

    public String version;
    public String downloadUrl;

    public ApkNeedUpdate(String downloadUrl, String version) {
        this.version = version;
        this.downloadUrl = downloadUrl;
    }
}
