/*
 * Five connection states, from NONE through requesting and denied to PAIRED.
 */
package at.lineapp.lineapplib.client.statemachine;

public enum ConnectionState
{
	NONE,
	REMOTE_REQUESTING,
	LOCAL_REQUESTING,
	DENIED,
	PAIRED
}
