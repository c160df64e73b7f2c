/*
 * Holds one ticket offer of a spot: its policy, notice, two prices and order link.
 */
package com.dordenia.travelbj.model;

public class TicketInfo {
	public String policyName;
	public String notice;
	/** Price when ordered through the app, with the yuan sign. */
	public String tcPrice;
	/** Gate price, with the yuan sign. */
	public String price;
	public String orderUrl;
}
