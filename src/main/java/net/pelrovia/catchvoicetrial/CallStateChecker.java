/*
 * Reports whether any call is ringing, active or on hold by checking that the telephony service's
 * call state is not idle.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CallStateChecker {

	public final static boolean isCallActive(Context context) {
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}
}
