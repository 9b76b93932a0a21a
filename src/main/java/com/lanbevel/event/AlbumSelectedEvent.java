/*
 * This type declares no members, so an instance carries no data beyond its class.
 */
package com.lanbevel.event;

public class AlbumSelectedEvent {
}
