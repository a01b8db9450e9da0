/*
 * Enumerates the lifecycle states an activity can be recorded in.
 */
package com.iflytek.ys.core.util.activity;

public enum ActivityStack$ActivityState {
		DESTROYED,
		
		STOPPED, 
		
		PAUSED, 
		
		RESUMED,
		
		STARTED, 
		
		CREATED;
	}
