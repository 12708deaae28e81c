/*
 * Names two write modes, CREATE and UPDATE, which carry no data or behaviour.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public enum WriteMode {CREATE, UPDATE}
