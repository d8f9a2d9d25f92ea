/*
 * An empty Serializable base type with no fields or behavior.
 */
package com.braredex.smartlockservant.model;

import java.io.Serializable;

public class BaseModel  implements Serializable{
	
}
