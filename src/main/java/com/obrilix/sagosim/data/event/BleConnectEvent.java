package com.obrilix.sagosim.data.event;

/**
 * Empty class; its instances carry no data beyond their class.
 */
public class BleConnectEvent {
}
