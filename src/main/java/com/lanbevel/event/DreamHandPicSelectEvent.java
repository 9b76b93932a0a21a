/*
 * Declares no members beyond PicSelectBaseEvent and serves as a distinct subtype only.
 */
package com.lanbevel.event;

public class DreamHandPicSelectEvent  extends PicSelectBaseEvent{
}
