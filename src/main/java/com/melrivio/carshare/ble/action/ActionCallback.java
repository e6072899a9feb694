package com.melrivio.carshare.ble.action;

import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import java.util.List;

/**
 * Answers the caller of an action once it ends: onSuccess with its result, or onFailure with the
 * error codes it raised.
 */
public interface ActionCallback<T> {

    void onSuccess(T result);

    void onFailure(List<VlgErrorsEnum> errors);
}
