package com.belrenor.craigslist.craigsflix;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes Retrofit results to a RestReceiverInterface.
 */
public class CraigslistCallback implements Callback {

    private RestReceiverInterface controller;

    public CraigslistCallback(RestReceiverInterface receiverInterface){
        this.controller = receiverInterface;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A 2xx with a null body calls neither notifySuccess nor notifyError.
        if (response.isSuccessful()) {// request successful (status code 2xx)
            if(response.body()!=null){
                controller.notifySuccess(response.body());
            }
        } else {
            controller.notifyError("Cannot connect to Craigslist");
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        t.printStackTrace();
        controller.notifyError("Cannot connect to server.\r\nPlease try again later");
    }
}
