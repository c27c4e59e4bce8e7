/*
 * Retrofit callback that forwards a request's outcome to a RestReceiverInterface. A 2xx response
 * with a body goes to notifySuccess; other statuses and transport failures go to notifyError with
 * a fixed message.
 */
package com.belrenor.craigslist.craigsflix;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CraigslistCallback implements Callback {

    private RestReceiverInterface receiver;

    public CraigslistCallback(RestReceiverInterface receiver){
        this.receiver = receiver;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {// request successful (status code 2xx)
            // A 2xx reply with no body reaches no receiver method.
            if(response.body()!=null){
                receiver.notifySuccess(response.body());
            }
        } else {
            receiver.notifyError("Cannot connect to Craigslist");
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        receiver.notifyError("Cannot connect to server.\r\nPlease try again later");
    }
}
