/*
 * Pairs a contact name with a resource id and an optional ContactType. The enum maps each type to
 * a drawable resource id for display. The two-argument constructor leaves type null.
 */
package models;

import it.seat.smartcity.torino.R;

public class Contacts {
	String name;
	int res;
	ContactType type;
	public Contacts(String name, int res) {
		this.name = name;
		this.res = res;
	}
	public Contacts(String name, int res, ContactType type) {
		this.name = name;
		this.res = res;
		this.type = type;
	}
	public ContactType getType() {
		return type;
	}
	public String getName() {
		return name;
	}

	public int getRes() {
		return res;
	}
	static public enum ContactType {
		email, www, mobile, fisso,fax;
		public int drawable(){
			int res =0;
			// Each of the five constants has its own case, so res is replaced by a drawable id for
			// every value.
			switch (this) {
				case email:
					res=R.drawable.ic_detail_email;
					break;
				case www:
					res=R.drawable.ic_detail_website;
					break;
				case mobile:
					res=R.drawable.ic_detail_mobile;
					break;
				case fax:
					res=R.drawable.ic_detail_fax;
					break;
				case fisso:
					res=R.drawable.ic_call;
					break;
				default:
					break;

			}
			return res;
		};
	}
}
