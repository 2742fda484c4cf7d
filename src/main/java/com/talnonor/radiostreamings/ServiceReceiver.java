package com.talnonor.radiostreamings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener acts on the static player and pause flag, not on this new instance.
		RadioStreaming x = new RadioStreaming();
		RadioStreaming.MyPhoneStateListener PhoneListener = x.new MyPhoneStateListener();
		TelephonyManager telephony = (TelephonyManager) 
				context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Registers a listener on every broadcast received.
		telephony.listen(PhoneListener,PhoneStateListener.LISTEN_CALL_STATE);

	}

}
