// Stands in for the SIM card's phone book provider (IccProvider): content://icc/adn, with the
// columns _id, name, number and emails.
package com.soltavan.contact.host;

public class SimProvider extends TableProvider {
	public SimProvider() {
		super("adn", "adn", "sim-contact", null,
				"CREATE TABLE adn(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, emails TEXT)");
	}
}
