/*
 * Stand-in for Baidu's com.baidu.location.LocationClientOption (location SDK, not served).
 * Only the setters the app calls. The stand-in device has one fix source in one coordinate system,
 * so GPS, mode, coordinate type, direction and address type are accepted and change nothing; the
 * scan span and whether an address is wanted shape what LocationClient delivers.
 */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean isNeedAddress;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	/** Interval between fixes in ms; 0 (the default) asks for one fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setAddrType(String addrType) {
	}
}
