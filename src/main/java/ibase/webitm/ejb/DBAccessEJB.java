/*
 * Reads a single column value over a new JDBC connection per call, opened with the db.user and
 * db.password properties.
 */
package ibase.webitm.ejb;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBAccessEJB {
	/** The first row's value, or null; the database is the system property db.url + transDB. */
	public String getDBColumnValue(String tableName, String columnName, String whereCondition, String transDB)
			throws SQLException {
		// Table, column and condition go into the statement text exactly as given.
		String sql = "SELECT " + columnName + " FROM " + tableName + " WHERE " + whereCondition;
		// The result set, statement and connection close on return and also when an SQLException
		// propagates to the caller.
		try (Connection conn = DriverManager.getConnection(System.getProperty("db.url") + transDB,
				System.getProperty("db.user"), System.getProperty("db.password"));
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql)) {
			// Any rows after the first are ignored.
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
