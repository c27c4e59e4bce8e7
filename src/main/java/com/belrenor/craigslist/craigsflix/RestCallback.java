/*
 * Turns each completed Retrofit call into notifications on one receiver. A successful HTTP body is
 * read as ResponseInterface and routed by its status. Unsuccessful responses report the error body
 * text, and transport failures report a fixed connection message.
 */
package com.belrenor.craigslist.craigsflix;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestCallback implements Callback {

    private RestReceiverInterface receiver;

    public RestCallback(RestReceiverInterface receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            // A successful response with a null body notifies nothing.
            if (response.body() != null) {
                @SuppressWarnings("unchecked") ResponseInterface restResponse = (ResponseInterface) response.body();

                // ok sends the data and returns; error sends a message and then leaves the switch,
                // so notifyFail also runs with the same status.
                switch (restResponse.getStatus()) {
                    case ok:
                        receiver.notifySuccess(restResponse.getData());
                        return;
                    case error:
                        receiver.notifyError("Cannot connect to server");
                }

                // every status other than ok is also reported as a failure
                receiver.notifyFail(restResponse.getStatus());
            }
        } else {
            try {
                // If the error body cannot be read, a generic message is sent instead.
                String error = response.errorBody().string();
                receiver.notifyError(error);
            } catch (IOException e) {
                receiver.notifyError("unknown error occured");
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        receiver.notifyError("Cannot connect to server.\r\nPlease try again later");
    }
}
