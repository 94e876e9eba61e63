/*
 * Declares an empty public class with no fields or methods.
 */
package com.obrilix.sagosim.widget;

public class DialogUtils {
}
