/*
 * Logs by printing the level and message to standard output; the two middle arguments are ignored.
 */
package ibase.utility;

public class BaseLogger {
	public static void log(String level, Object unused1, Object unused2, String message) {
		System.out.println(level + " " + message);
	}
}
