package com.cynedor.core;

/**
 * Element type of the leftover obfuscation flag Settings.getFlags(), which is null in a normal run.
 */
public class Flag {
}
