/*
 * Joins one VehicleHistory to the PartHistories recorded for it, forming a single entry of
 * HistoryNavigationItems. Fields are public, so callers may bypass the accessors. toString nests
 * both children's own strings, so the output grows with the size of the part list.
 */
package com.gallebex.mpfp.resthistory;

public class HistoryNavigationItem {

	public VehicleHistory vehicleHistory;
	public PartHistories partHistories;
	
	public HistoryNavigationItem(){}
	
	public HistoryNavigationItem(VehicleHistory vehicleHistory, PartHistories partHistories) {
		this.vehicleHistory = vehicleHistory;
		this.partHistories = partHistories;
	}

	public VehicleHistory getVehicleHistory() {
		return vehicleHistory;
	}

	public void setVehicleHistory(VehicleHistory vehicleHistory) {
		this.vehicleHistory = vehicleHistory;
	}

	public PartHistories getPartHistories() {
		return partHistories;
	}

	public void setPartHistories(PartHistories partHistories) {
		this.partHistories = partHistories;
	}

	@Override
	public String toString() {
		return "HistoryNavigationItem [vehicleHistory=" + vehicleHistory
				+ ", partHistories=" + partHistories + "]";
	}
}
