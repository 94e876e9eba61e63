/*
 * Holds only an action code, which Gson writes as a single "action" field.
 */
package com.obrilix.sagosim.dataHandler;

public class SingleAction
{
    public String action;

    public SingleAction(String action)
    {
        this.action = action;
    }
}
