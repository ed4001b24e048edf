/*
 * Requests an ad from the adapter using the ration's key, then either posts the display step or
 * logs failure and rotates onward.
 */
package com.ralbevik.adapters;

import com.ralbevik.AdViewLayout;
import com.ralbevik.b.Ration;
import com.ralbevik.c.MediationLog;

class FetchSuizongADRunnable implements Runnable {
	private SuizongInterfaceAdapter suizongADAdapter;
	private Ration ration;

	public FetchSuizongADRunnable(SuizongInterfaceAdapter suizongADAdapter,
			Ration ration) {

		this.suizongADAdapter = suizongADAdapter;
		this.ration = ration;

	}

	@Override
	public void run() {
		MediationLog.log("FetchSuizongADRunnable");
		// A null layout ends the run with no display and no rotation.
		AdViewLayout adViewLayout = suizongADAdapter.adViewLayoutReference.get();
		if (adViewLayout != null) {
			suizongADAdapter.requestSuizongAD(adViewLayout, ration.key);
			// Only status "1" counts as a fetched ad.
			if (suizongADAdapter.suizongAD.status.equals("1")) {
				// Displaying goes through the layout's handler rather than running on this thread.
				adViewLayout.handler.post(new DisplaySuizongADRunnable(
						suizongADAdapter));
			} else {
				MediationLog.log("FetchSuizongAD failure");
				adViewLayout.rotateThreadedPri(1);
			}
		}
	}

}
