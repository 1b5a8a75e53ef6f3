/*
 * Groups integer status codes for contact, group and call log updates.
 */
package com.soltavan.contact.data;

public class ServiceCommond {
	public int KContactUpdated = 0x0;
	public int KContactUpdating = 0x1;
	public int KGroupUpdated = 0x10;
	public int KGroupUpdatint = 0x10;
	public int KCallLogUpdated = 0x21;
	public int KCallLogUpdatint = KCallLogUpdated;
}
