package com.talnonor.radiostreamings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ServiceReceiver extends BroadcastReceiver {

	/** Built on the first broadcast and kept, so each broadcast registers the same listener. */
	private static RadioStreaming.MyPhoneStateListener PhoneListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The listener acts on the static player and pause flag, not on this new instance.
		RadioStreaming x = new RadioStreaming();
		if (PhoneListener == null) PhoneListener = x.new MyPhoneStateListener();
		TelephonyManager telephony = (TelephonyManager) 
				context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Registering the same listener again replaces its registration instead of adding one.
		telephony.listen(PhoneListener,PhoneStateListener.LISTEN_CALL_STATE);

	}

}
