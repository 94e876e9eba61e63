/*
 * Holds an action code and a phone number in public fields.
 */
package com.obrilix.sagosim.dataHandler;

public class CallOutAction {
    public String action;

    public String number;

    public CallOutAction(String action,String number){
        this.action = action;
        this.number = number;
    }

}
