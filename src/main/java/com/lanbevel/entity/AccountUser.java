package com.lanbevel.entity;

import java.io.Serializable;

/**
 * 登录账号的用户信息（AccountInfo.user），客户端未读取其中字段。
 */
public class AccountUser implements Serializable {
}
