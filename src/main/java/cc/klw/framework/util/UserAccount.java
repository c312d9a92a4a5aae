/*
 * Read-only view of a signed-in account, with each value returned as a String.
 */
package cc.klw.framework.util;

public interface UserAccount {
	public String getUnixTime();

	public String getSession();

	public String getUserUid();
	public String getUserName();
	public String getNickName();
}
