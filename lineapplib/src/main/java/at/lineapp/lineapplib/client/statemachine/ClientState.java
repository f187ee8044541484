/*
 * Six client states; their declaration order fixes each constant's ordinal.
 */
package at.lineapp.lineapplib.client.statemachine;

public enum ClientState
{
	IDLE,
	REQUESTING_PERMANET,
	PERMANENT_ESTABLISHED,
	PERMANENT_INTERRUPTED,
	PTT,
	DENYING_PERMANENTREQUEST
}
