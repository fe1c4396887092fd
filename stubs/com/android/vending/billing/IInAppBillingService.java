// Stand-in for the Play Billing (v3) service interface, which the Android build tools make from an
// .aidl file. There is no store here: every price query answers that billing is unavailable, so no
// price comes back and the caller keeps its default price.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {

	int BILLING_UNAVAILABLE = 3;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	abstract class Stub {
		public static IInAppBillingService asInterface(IBinder binder) {
			return new IInAppBillingService() {
				@Override
				public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
					Bundle reply = new Bundle();
					reply.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
					return reply;
				}
			};
		}
	}
}
