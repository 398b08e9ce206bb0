package ibase.webitm.ejb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBAccessEJB {
	/**
	 * Returns the first row's value of columnName, or null when no row matches. The connection URL
	 * is the system property db.url followed by transDB.
	 */
	public String getDBColumnValue(String tableName, String columnName, String whereCondition, String transDB)
			throws SQLException {
		String sql = "SELECT " + columnName + " FROM " + tableName + " WHERE " + whereCondition;
		try (Connection conn = DriverManager.getConnection(System.getProperty("db.url") + transDB,
				System.getProperty("db.user"), System.getProperty("db.password"));
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
