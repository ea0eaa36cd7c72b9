/*
 * Gives IResponse's onStart and onCompleted empty bodies, so subclasses override only the
 * callbacks they need.
 */
package com.alritra.component.network.response;

public abstract class SimpleResponse<T> extends IResponse<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
