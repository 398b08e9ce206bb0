/*
 * Carries the transaction database name that DBAccessEJB appends to the db.url property.
 */
package ibase.utility;

public class UserInfoBean {
	private String transDB;

	public String getTransDB() {
		return transDB;
	}

	public void setTransDB(String transDB) {
		this.transDB = transDB;
	}
}
