/*
 * Holds the device state that every service category shares: the open state, claim and enable
 * flags, power state and notification, and the health and description strings. A new instance
 * starts closed, unclaimed and disabled, with the power state unknown, power notification disabled
 * and every string empty. Each setter stores its value as given, without checks.
 */
package com.fenvilia.services;

import com.fenvilia.BXLConst;

import jpos.JposConst;

/**
 * The properties that every device category shares. A service creates its own instance in open().
 */
public class CommonProperties {
	/**
	 * The state, claim and enable flags are separate fields that no setter ties together, so a
	 * caller that changes one must keep the others consistent.
	 */
	private int state = JposConst.JPOS_S_CLOSED;
	private boolean claimed;
	private boolean deviceEnabled;
	private boolean freezeEvents;
	/**
	 * The string fields start as empty strings, not null, so their getters return "" before
	 * anything is set.
	 */
	private String checkHealthText = "";
	private String deviceControlDescription = "";
	private String deviceServiceDescription = "";
	private String physicalDeviceDescription = "";
	private String physicalDeviceName = "";
	private int powerState = JposConst.JPOS_PS_UNKNOWN;
	private int powerNotify = JposConst.JPOS_PN_DISABLED;

	public int getState() { return state; }
	public void setState(int state) { this.state = state; }

	public boolean isClaimed() { return claimed; }
	public void setClaimed(boolean claimed) { this.claimed = claimed; }

	public boolean isDeviceEnabled() { return deviceEnabled; }
	public void setDeviceEnabled(boolean deviceEnabled) { this.deviceEnabled = deviceEnabled; }

	/**
	 * The field is private and this class has no setter for it, so this always returns false.
	 */
	public boolean isFreezeEvents() { return freezeEvents; }

	public String getCheckHealthText() { return checkHealthText; }
	public void setCheckHealthText(String checkHealthText) { this.checkHealthText = checkHealthText; }

	public void setDeviceControlDescription(String description) { this.deviceControlDescription = description; }

	public String getDeviceServiceDescription() { return deviceServiceDescription; }
	public void setDeviceServiceDescription(String description) { this.deviceServiceDescription = description; }

	public String getPhysicalDeviceDescription() { return physicalDeviceDescription; }
	public void setPhysicalDeviceDescription(String description) { this.physicalDeviceDescription = description; }

	public String getPhysicalDeviceName() { return physicalDeviceName; }
	public void setPhysicalDeviceName(String physicalDeviceName) { this.physicalDeviceName = physicalDeviceName; }

	/**
	 * No field backs this value: it returns the BXLConst constant, so no setter here can change
	 * it.
	 */
	public int getDeviceServiceVersion() { return BXLConst.DEVICE_SERVICE_VERSION; }

	public int getPowerState() { return powerState; }
	public void setPowerState(int powerState) { this.powerState = powerState; }

	public int getPowerNotify() { return powerNotify; }
	public void setPowerNotify(int powerNotify) { this.powerNotify = powerNotify; }
}
