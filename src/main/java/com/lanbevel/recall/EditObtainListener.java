/*
 * Callback that receives a piece of text through its one abstract method.
 */
package com.lanbevel.recall;

public abstract class EditObtainListener {
	public abstract void getText(String text);
}
