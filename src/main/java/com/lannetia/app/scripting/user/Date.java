/*
 * Gives scripts a date type by handing an FLDate to FLDate's own constructor.
 */
package com.lannetia.app.scripting.user;

import com.lannetia.app.project.FLDate;

/**
 * A date as scripts see it.
 */
public class Date extends FLDate {
	public Date(FLDate date) {
		super(date);
	}
}
