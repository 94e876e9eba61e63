/*
 * Marker event with no fields; PreBleDataHandler posts one for each chat packet it handles.
 */
package com.obrilix.sagosim.data.event;

public class WeixinNewMessageEvent {
}
