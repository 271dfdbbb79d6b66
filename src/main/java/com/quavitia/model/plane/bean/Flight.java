/*
 * Has no fields or methods; FlightListResult creates one instance for each object entry in a
 * response's data array.
 */
package com.quavitia.model.plane.bean;

public class Flight {

	
}
