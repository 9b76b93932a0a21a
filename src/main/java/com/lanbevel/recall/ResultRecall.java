package com.lanbevel.recall;

/**
 * Only resultSuccess has to be overridden; the other outcomes do nothing unless a subclass
 * overrides them.
 */
public abstract class ResultRecall {

    public abstract void resultSuccess(Object result);

    public void requestFailed(Object result) {

    }

    public void unauthorized(Object result) {

    }

    public void resultFailed(Object result, Object result2) {

    }

    public void networkError() {

    }

}
