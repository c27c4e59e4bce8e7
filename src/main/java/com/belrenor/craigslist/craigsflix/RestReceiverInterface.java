/*
 * Contract for RestCallback results: success data, a non-ok status, or an error message.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;

public interface RestReceiverInterface {
    void notifySuccess(Object response);

    void notifyFail(ResponseStatus status);

    void notifyError(String error);

    Context getContext();
}
