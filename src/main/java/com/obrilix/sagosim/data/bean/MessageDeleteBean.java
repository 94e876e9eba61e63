package com.obrilix.sagosim.data.bean;

/**
 * Empty class with no state; only its type carries meaning.
 */
public class MessageDeleteBean {
}
