/*
 * Plain data holder for one drink record: a type, a capacity as a double with an int unit code, a
 * time, and an id_daily_summary reference.
 */
package com.rennenia.drinkwater.model;

public class DrinkEvent {

	public String type;

	public double capacity;

	public long time;

	public long id_daily_summary;

	public int capacity_unit;

	public DrinkEvent(String type, double capacity, long time,
			long id_daily_summary, int capacity_unit) {
		this.type = type;
		this.capacity = capacity;
		this.time = time;
		this.id_daily_summary = id_daily_summary;
		this.capacity_unit = capacity_unit;
	}

	public DrinkEvent() {
	}

}
