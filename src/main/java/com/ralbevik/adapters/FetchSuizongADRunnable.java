package com.ralbevik.adapters;

import com.ralbevik.AdViewLayout;
import com.ralbevik.b.b_2;
import com.ralbevik.c.d_2;

class FetchSuizongADRunnable implements Runnable {
	private SuizongInterfaceAdapter suizongADAdapter;
	private b_2 ration;

	public FetchSuizongADRunnable(SuizongInterfaceAdapter suizongADAdapter,
			b_2 ration) {

		this.suizongADAdapter = suizongADAdapter;
		this.ration = ration;

	}

	@Override
	public void run() {
		d_2.P("FetchSuizongADRunnable");
		// The layout is held weakly; if it has been collected, nothing is requested and no
		// rotation follows.
		AdViewLayout adViewLayout = (AdViewLayout) suizongADAdapter.adViewLayoutReference.get();
		if (adViewLayout != null) {
			suizongADAdapter.requestSuizongAD(adViewLayout, ration.key);
			// Only status "1" counts as success; any other status rotates to the next ad source.
			if (suizongADAdapter.suizongAD.status.equals("1")) {
				adViewLayout.handler.post(new DisplaySuizongADRunnable(
						suizongADAdapter));
			} else {
				d_2.P("FetchSuizongAD failure");
				adViewLayout.rotateThreadedPri(1);
			}
		}
	}

}
