package com.ixroto.plugin.smc.smccomapi;

/**
 * The presence state of the user or their groups state. This
 * interpretation changes depending on when it is used. This object only
 * acts as a placeholder
 */
public final class PresenceState 
{
	/**
	 * The possible states of the presence states
	 */
	public static final int PRESENCESTATE_UNKNOWN = 0;
	public static final int PRESENCESTATE_UNAVAILABLE = 1;
	public static final int PRESENCESTATE_CONNECTED = 2;
	public static final int PRESENCESTATE_PRESACTIVE = 3;
	public static final int PRESENCESTATE_CANNOTFINDUSER = 4;
	public static final int PRESENCESTATE_FORBIDDEN = 5;
	/**
	 * The state of the presence. Is one of the possible PRESENCESTATE_* states
	 */
	public final int state;
	/**
	 * The note associated with this presence object. This field will default
	 * to the empty string - it will not be null
	 */
	public final String note;
	/**
	 * Constructor 
	 * @param state
	 * @param note
	 */
	public PresenceState(int state, String note) {
		// Only 0 to 5 are kept; 7, for example, is stored as PRESENCESTATE_UNKNOWN (0), so state
		// always equals one of the constants.
		if (state >= PresenceState.PRESENCESTATE_UNKNOWN && state <= PresenceState.PRESENCESTATE_FORBIDDEN) {
			this.state = state;
		}
		else {
			this.state = PresenceState.PRESENCESTATE_UNKNOWN;
		}
		
		// A null note is stored as "", so readers never need a null check.
		if (null == note) {
			this.note = "";
		}
		else {
			this.note = note;
		}
	}
}
