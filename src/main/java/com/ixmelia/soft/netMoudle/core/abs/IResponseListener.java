package com.ixmelia.soft.netMoudle.core.abs;

/**
 * Outcome of a request to the server, for results of type T.
 */
public interface IResponseListener<T> {

    void onComplete();

    void onCancel();

    /**
     * @param typeTag what failed (the caller's own codes)
     */
    void onError(int typeTag, String msg);
}
