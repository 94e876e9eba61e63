package com.obrilix.sagosim.data.event;

/**
 * Empty class; instances carry no data beyond their type.
 */
public class UploadIboxEvent {
}
