/*
 * Mutable holder of the SDK version and platform. Both stay null until set; setSdkVersion writes
 * the field that getVersion reads.
 */
package dortanex.tech.dsp.unfiled;

public class AdRequestSdkInfo {

    private String version;

    private String platform;

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkVersion(String version) {
        this.version = version;
    }
}
