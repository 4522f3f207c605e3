/*
 * Stand-in for the DJI Mobile SDK's dji.common.useraccount.UserAccountState (the DJI SDK is a
 * device SDK that can't run here). The DJI account login state.
 */
package dji.common.useraccount;

public enum UserAccountState {
    NOT_LOGGED_IN,
    NOT_AUTHORIZED,
    AUTHORIZED
}
