/*
 * Callback for request outcomes: subclasses must handle success, while the failure, unauthorized
 * and network-error hooks do nothing unless overridden.
 */
package com.lanbevel.recall;

public abstract class ResultRecall {

    public abstract void resultSuccess(Object result);

    public void requestFailed(Object message) {

    }

    public void unauthorized(Object code) {

    }

    public void resultFailed(Object code, Object message) {

    }

    public void networkError() {

    }

}
