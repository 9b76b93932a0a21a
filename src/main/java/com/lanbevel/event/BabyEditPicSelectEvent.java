/*
 * Adds no members to PicSelectBaseEvent, so only its distinct subtype sets it apart.
 */
package com.lanbevel.event;

public class BabyEditPicSelectEvent  extends PicSelectBaseEvent{
}
