/*
 * This class carries no data, so its type is the only information it holds.
 */
package com.lanbevel.event;

public class DreamRefreshEvent {
}
