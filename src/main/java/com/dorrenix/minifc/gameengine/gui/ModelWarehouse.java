/*
 * Holds only the comesFromWarehouse flag; clearStock and destruct have empty bodies.
 */
package com.dorrenix.minifc.gameengine.gui;

import com.dorrenix.minifc.ministl.HashMap;

public class ModelWarehouse {
    public boolean    comesFromWarehouse;
    
    public ModelWarehouse() {
        new HashMap();
    }

    public void clearStock() {
    }

    public void destruct() {
    }
}
