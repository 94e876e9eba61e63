package com.obrilix.sagosim.data.bean;

/**
 * Declares no members, so instances hold no data at all.
 */
public class NoBodyEntity {
}
