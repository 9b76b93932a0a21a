package com.lanbevel.view.tagview;

/**
 * 关键词标签
 */
public class Tag {
}
