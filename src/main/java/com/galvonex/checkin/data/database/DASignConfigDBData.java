package com.galvonex.checkin.data.database;

/**
 * 本地保存的签到配置：配置 id 与配置的 json
 */
public class DASignConfigDBData {
    public String configId;
    public String configData;
}
