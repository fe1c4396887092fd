package com.talrolin.android.inapppurchase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for in-app billing updates.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /** Listener for receiving update notifications. */
    public interface IabBroadcastListener {
        /** Called when we receive a broadcast about in-app billing updates. */
        void receivedBroadcast();
    };

    /** Listener to notify when we receive broadcasts. */
    private IabBroadcastListener mListener;

    /**
     * The intent contents are ignored; any broadcast only triggers the listener. Nothing happens
     * while no listener is set.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) mListener.receivedBroadcast();
    }
}
