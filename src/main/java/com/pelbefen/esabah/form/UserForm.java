/*
 * Holds six strings describing one user, each null until its setter runs; every getter hands back
 * its field as it stands, with no conversion or defaulting.
 */
package com.pelbefen.esabah.form;

/**
 * Plain bean for the stored login row; setters store arguments unchecked, null included.
 */
public class UserForm {
	private String fullname;
	private String username;
	private String uid;
	/**
	 * enroll and operation are plain strings here; nothing in this class limits them to particular
	 * values.
	 */
	private String enroll;
	private String operation;
	/**
	 * The created-at field is spelled without a separator, so its accessors are getCreatedat and
	 * setCreatedat.
	 */
	private String createdat;
	
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getEnroll() {
		return enroll;
	}
	public void setEnroll(String enroll) {
		this.enroll = enroll;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getCreatedat() {
		return createdat;
	}
	public void setCreatedat(String createdat) {
		this.createdat = createdat;
	}
	
}
