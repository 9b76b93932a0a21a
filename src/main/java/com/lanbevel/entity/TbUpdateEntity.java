/*
 * Serializable bean describing an available app update: numeric and display version, change log,
 * download link, forced flag and package hash.
 */
package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 版本更新信息。forced 为 1 表示可选更新，其它值为强制更新；file_hash 为安装包的七牛 Etag。
 */
public class TbUpdateEntity implements Serializable {

    /**
     * An int, so versions compare numerically (12 > 9); version_name is text and would sort "1.10"
     * before "1.9".
     */
    private int version_code;
    private String version_name;
    private String update_log;
    private String download_url;
    /**
     * The meaning runs the opposite way from the name: only 1 is optional, so the default 0 counts
     * as a forced update.
     */
    private int forced;
    /**
     * Compared with the hash computed over the downloaded package to detect a broken download
     * before installing.
     */
    private String file_hash;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getForced() {
        return forced;
    }

    public void setForced(int forced) {
        this.forced = forced;
    }

    public String getFile_hash() {
        return file_hash;
    }

    public void setFile_hash(String file_hash) {
        this.file_hash = file_hash;
    }
}
