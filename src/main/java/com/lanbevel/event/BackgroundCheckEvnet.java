/*
 * Carries five values through one constructor that sets every field, plus a pass-through getter
 * and setter for each field. The initializer forceUpdate = 1 runs before the constructor body, and
 * the forceUpdate argument then overwrites it, so that 1 never survives construction. Callers must
 * pass the intended value explicitly. No argument is checked, so null strings are stored exactly
 * as given.
 */
package com.lanbevel.event;

public class BackgroundCheckEvnet {

    private String changelog;
    private String versionShort;
    private String install_url;
    private int forceUpdate = 1;

    private String file_hash;

    public BackgroundCheckEvnet(String changelog, String versionShort, String install_url,int forceUpdate,String file_hash) {
        this.changelog = changelog;
        this.versionShort = versionShort;
        this.install_url = install_url;
        this.forceUpdate = forceUpdate;
        this.file_hash = file_hash;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getVersionShort() {
        return versionShort;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    public String getInstall_url() {
        return install_url;
    }

    public void setInstall_url(String install_url) {
        this.install_url = install_url;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getFile_hash() {
        return file_hash;
    }

    public void setFile_hash(String file_hash) {
        this.file_hash = file_hash;
    }
}
