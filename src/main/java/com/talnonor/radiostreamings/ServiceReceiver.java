package com.talnonor.radiostreamings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ServiceReceiver extends BroadcastReceiver {

	/** Built on the first broadcast and kept, so each broadcast registers the same listener. */
	private static RadioStreaming.MyPhoneStateListener phoneListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener acts on the static player and pause flag, not on this new instance.
		if (phoneListener == null) {
			RadioStreaming radioStreaming = new RadioStreaming();
			phoneListener = radioStreaming.new MyPhoneStateListener();
		}
		TelephonyManager telephony = (TelephonyManager) 
				context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Registering the same listener again replaces its registration instead of adding one.
		telephony.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);

	}

}
