package com.obrilix.sagosim.data.event;

/**
 * Holds a battery level and a type, both ints with no range check.
 */
public class LowBatteryEvent {
    public int battery;
    public int type;

    public LowBatteryEvent(int battery, int type) {
        this.battery = battery;
        this.type = type;
    }
}
