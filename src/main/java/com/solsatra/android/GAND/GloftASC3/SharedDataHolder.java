/*
 * Holds an arbitrary payload object and acts as a `Condition` that is never satisfied and never
 * negated.
 */
package com.solsatra.android.GAND.GloftASC3;

import app.sensor.Condition;

public class SharedDataHolder implements Condition {
	private static String sharePermission = "glshare.permission.ACCESS_SHARED_DATA";
    public Object payload;

	 public SharedDataHolder() {
	 }

	 private SharedDataHolder(Object object) {
	        payload = object;
	 }

	  public Object getPayload() {
	        return payload;
	 }
    
	    @Override
	    public boolean isSatisfied() {
	        // Constant false, whatever `payload` holds.
	        return false;
	    }

	    @Override
	    public boolean isNegated() {
	        return false;
	    }

}
