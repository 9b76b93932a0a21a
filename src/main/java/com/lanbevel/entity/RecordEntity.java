package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 打卡记录页的记录项，客户端未读取其中字段。
 */
public class RecordEntity implements Serializable {
}
