/*
 * Declares an empty interface with no constants or methods.
 */
package com.elrilin.vgcollectiontrackergratis.assist;

public interface GratisSecretMessages {

}
