package com.igexin.sdk;

/**
 * Stand-in for the GeTui push SDK's PushConsts (not served by any registry): only the names of the push
 * broadcast that the app's receiver reads. There is no push service here: a run sends that broadcast
 * itself (README), with the command in the extra CMD_ACTION and a pass-through message's bytes in "payload".
 */
public class PushConsts {
    /** The extra that says what the broadcast carries. */
    public static final String CMD_ACTION = "action";
    /** CMD_ACTION of a pass-through message. */
    public static final int GET_MSG_DATA = 1;
}
