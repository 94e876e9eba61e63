/*
 * Provides one shared instance, created when the class loads, that holds its own Gson object.
 */
package com.obrilix.sagosim.dataHandler;

import com.google.gson.Gson;

public class ReceiveTextDataHandler {
    static ReceiveTextDataHandler instance = new ReceiveTextDataHandler();
    Gson gson = new Gson();

    public static ReceiveTextDataHandler getInstance() {
        return instance;
    }

}
