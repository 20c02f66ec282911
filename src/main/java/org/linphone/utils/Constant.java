/*
 * Defines two distinct string codes for the join-call and snooze actions.
 */
package org.linphone.utils;

public  class Constant {
   public final static String JOIN_CALL_ACTION = "1";
   public final static String SNOOZE_ACTION = "2";
}
