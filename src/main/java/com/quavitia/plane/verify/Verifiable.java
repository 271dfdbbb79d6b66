/*
 * Input-check contract: verify a value, then read the failure message.
 */
package com.quavitia.plane.verify;

public interface Verifiable {

	public boolean verify(String value) ;

	public boolean verify(int num);
	
	public String getResultMsg();

}
