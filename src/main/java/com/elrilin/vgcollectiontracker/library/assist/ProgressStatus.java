/*
 * The three states a task passes through: running, failed, succeeded.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public enum ProgressStatus {
	LOADING,COMPLETED_FAILED,COMPLETED_SUCCESSFUL;
}
