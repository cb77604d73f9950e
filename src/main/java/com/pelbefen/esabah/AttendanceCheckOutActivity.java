package com.pelbefen.esabah;

import com.pelbefen.esabah.handler.UserFunctions;

import org.json.JSONObject;

/**
 * The check-in screen with the check-out request: no task is sent, the server takes the worker out
 * of the task they are checked in to.
 */
public class AttendanceCheckOutActivity extends AttendanceCheckInActivity {

	@Override
	protected String label() {
		return "CHECK OUT";
	}

	@Override
	protected JSONObject sendAttendance(UserFunctions userFunction) {
		return userFunction.checkOutAttendance(paramForm);
	}
}
