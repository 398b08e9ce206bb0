package ibase.utility;

public class UserInfoBean {
	private String transDB = null;

	public String getTransDB() {
		return transDB;
	}

	public void setTransDB(String transDB) {
		this.transDB = transDB;
	}
}
