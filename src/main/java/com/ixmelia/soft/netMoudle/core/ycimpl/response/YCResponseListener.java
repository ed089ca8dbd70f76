/*
 * Gives empty default bodies for the completion, cancel, error and raw-JSON callbacks, so a
 * subclass overrides only the callbacks it needs.
 */
package com.ixmelia.soft.netMoudle.core.ycimpl.response;

import com.ixmelia.soft.netMoudle.core.abs.IResponseListener;

public abstract class YCResponseListener<T>  implements IResponseListener<T> {

    @Override
    public void onComplete(){

    }
    @Override
    public void onCancel(){

    }

    @Override
    public void onError(int typeTag,String msg){

    }

    public void onResultWithJson(String jsonStr){

    }

}
