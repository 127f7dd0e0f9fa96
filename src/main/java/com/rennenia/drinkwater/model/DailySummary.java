/*
 * Plain data holder for a day's goal, date, temperature and activity level; the four-argument
 * constructor leaves id_daily_summary at zero.
 */
package com.rennenia.drinkwater.model;

public class DailySummary {
	public long id_daily_summary;

	public int goal;

	public long date;

	public int temperature;

	public int activity_level;

	public DailySummary(int goal, long date, int temperature, int activity_level) {
		this.goal = goal;
		this.date = date;
		this.temperature = temperature;
		this.activity_level = activity_level;
	}

	public DailySummary() {
	}

}
