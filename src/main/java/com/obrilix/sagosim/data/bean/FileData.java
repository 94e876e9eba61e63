/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.obrilix.sagosim.data.bean;

public class FileData {
}
