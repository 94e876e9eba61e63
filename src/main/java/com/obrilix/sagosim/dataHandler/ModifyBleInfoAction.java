/*
 * Holds an action code with a new name and a new password, kept in package-private fields.
 */
package com.obrilix.sagosim.dataHandler;

public class ModifyBleInfoAction {
    String action;
    String newName;
    String newPwd;

    public ModifyBleInfoAction(String action,String newName,String newPwd){
        this.action=action;
        this.newName=newName;
        this.newPwd=newPwd;

    }
}
