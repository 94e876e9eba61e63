package com.obrilix.sagosim.data.event;

/**
 * Empty class; instances hold no data beyond their type.
 */
public class DownloadFinishEvent {
}
