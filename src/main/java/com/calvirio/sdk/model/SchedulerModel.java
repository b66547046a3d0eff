/*
 * Holds one schedule entry as plain mutable data: an enabled flag, repeat rule, date, time, start
 * and end dates, an identifier, a remark and an Attrs object carrying a single cmd_key. Every
 * field is public and also has a getter and setter, and all values are kept as strings with no
 * parsing or checking.
 */
package com.calvirio.sdk.model;

public class SchedulerModel {

	/**
	 * Starts true, so a new entry counts as enabled until setEnabled(false) is called; every other
	 * field starts null.
	 */
	public boolean enabled = true;
	public String repeat;
	public String date;
	public String time;
	public String schedulerId;
	public String start_date;
	public String end_date;
	public Attrs attrs;
	public String remark;


	public Attrs getAttrs() {
		return attrs;
	}

	public String getDate() {
		return date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getRemark() {
		return remark;
	}

	public String getRepeat() {
		return repeat;
	}

	public String getSchedulerId() {
		return schedulerId;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getTime() {
		return time;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setAttrs(Attrs attrs) {
		this.attrs = attrs;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public void setSchedulerId(String schedulerId) {
		this.schedulerId = schedulerId;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public static class Attrs {
		public String cmd_key;
		/**
		 * Attrs has only this constructor, so each instance is built with its cmd_key.
		 */
		public Attrs(String cmd_key){
			this.cmd_key = cmd_key;
		}
		public String getCmd_key() {
			return cmd_key;
		}

		public void setCmd_key(String cmd_key) {
			this.cmd_key = cmd_key;
		}
	}
}
