/*
 * Plain BaseObject subclass that adds no fields or behaviour and declares no CREATOR of its own.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

public class Company extends BaseObject {
}
