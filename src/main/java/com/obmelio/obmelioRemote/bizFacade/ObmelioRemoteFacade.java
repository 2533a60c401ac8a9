/*
 * Answers settings questions from the app's current description, and keeps a static net service
 * list that outlives screens until it is replaced.
 */
package com.obmelio.obmelioRemote.bizFacade;

import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;

/**
 * What the settings screens ask of the connected receiver beyond its description.
 */
public final class ObmelioRemoteFacade {
	/** The net service list last stored by updateNetServices, or null before the first. */
	private static NetServiceEntity[] sNetServices = null;

	private ObmelioRemoteFacade() {
	}

	/**
	 * True when the receiver reports no zone beside its main zone.
	 */
	public static boolean isZoneMainOnly() {
		// A description with no zone or one zone counts as main only, which includes the state
		// before any NRI reply.
		return AppUtility.getApp().getDescription().getZones().size() <= 1;
	}

	public static void updateNetServices(final NetServiceEntity[] netServices) {
		sNetServices = netServices;
	}

	public static NetServiceEntity[] getNetServices() {
		return sNetServices;
	}
}
