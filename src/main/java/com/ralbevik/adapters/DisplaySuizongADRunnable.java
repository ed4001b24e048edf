/*
 * Logs, then has the adapter show its fetched ad; the fetch runnable posts it to the layout's
 * handler on success.
 */
package com.ralbevik.adapters;

import com.ralbevik.c.MediationLog;

class DisplaySuizongADRunnable implements Runnable {
	private SuizongInterfaceAdapter suizongADAdapter;
	
	public DisplaySuizongADRunnable(SuizongInterfaceAdapter suizongADAdapter) {
		this.suizongADAdapter = suizongADAdapter;
	}

	@Override
	public void run() {
		MediationLog.log("DisplaySuizongADRunnable");
		/* 在View中更新广告 */
		suizongADAdapter.displaySuizongAD();
	}

}
