/*
 * Mutable carrier for the values one request needs: account and device identifiers, a scanned or
 * typed code, a coordinate pair, face and finger data, and two FSDK face templates. Callers fill
 * it through the setters and pass it to UserFunctions, whose request methods each read the fields
 * their call needs and turn them into request pairs.
 */
package com.pelbefen.esabah.form;

import com.luxand.FSDK;

public class ParamForm {
	
	private String noRecof;
	private String noTel;
	private String noImei;
	/**
	 * Primitive doubles default to 0.0, so a form whose coordinates were never set still sends
	 * "0.0" once UserFunctions converts them with String.valueOf; a set value such as 5.98 is sent
	 * as "5.98".
	 */
	private double latitude;
	private double longitude;
	private String username;
	/**
	 * UserFunctions sends this value under the key encryptedValue for the NFC, QR and attendance
	 * requests.
	 */
	private String qrCodeValue;
	private String ppmKod;
	private String faceData;
	private String flagBiometric;
	
	//for facial biometric
	private FSDK.FSDK_FaceTemplate templateCurrent;
	/**
	 * Both templates are held by reference: the getters return the stored object itself, so
	 * changing a returned template changes what this form holds.
	 */
	private FSDK.FSDK_FaceTemplate templateSource;

	
	private String pdBorangId;
    private String keyFace;
    private String fingerEncoded;
    
    
    private String fingerId;
    /**
     * Among the UserFunctions requests, only checkInAttendance sends this value, as taskId.
     */
    private String taskId;
    
    
    
    
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getFingerId() {
		return fingerId;
	}
	public void setFingerId(String fingerId) {
		this.fingerId = fingerId;
	}
	public String getNoRecof() {
		return noRecof;
	}
	public void setNoRecof(String noRecof) {
		this.noRecof = noRecof;
	}
	public String getNoTel() {
		return noTel;
	}
	public void setNoTel(String noTel) {
		this.noTel = noTel;
	}
	public String getNoImei() {
		return noImei;
	}
	public void setNoImei(String noImei) {
		this.noImei = noImei;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getQrCodeValue() {
		return qrCodeValue;
	}
	public void setQrCodeValue(String qrCodeValue) {
		this.qrCodeValue = qrCodeValue;
	}
	public String getPpmKod() {
		return ppmKod;
	}
	public void setPpmKod(String ppmKod) {
		this.ppmKod = ppmKod;
	}
 
	//facial biometric
	public String getFaceData() {
		return faceData;
	}
	public void setFaceData(String faceData) {
		this.faceData = faceData;
	}
	public String getFlagBiometric() {
		return flagBiometric;
	}
	public void setFlagBiometric(String flagBiometric) {
		this.flagBiometric = flagBiometric;
	}
	public FSDK.FSDK_FaceTemplate getTemplateCurrent() {
		return templateCurrent;
	}
	public void setTemplateCurrent(FSDK.FSDK_FaceTemplate templateCurrent) {
		this.templateCurrent = templateCurrent;
	}
	public FSDK.FSDK_FaceTemplate getTemplateSource() {
		return templateSource;
	}
	public void setTemplateSource(FSDK.FSDK_FaceTemplate templateSource) {
		this.templateSource = templateSource;
	}
	
	public String getPdBorangId() {
		return pdBorangId;
	}
	public void setPdBorangId(String pdBorangId) {
		this.pdBorangId = pdBorangId;
	}
	public String getKeyFace() {
		return keyFace;
	}
	public void setKeyFace(String keyFace) {
		this.keyFace = keyFace;
	}
	public String getFingerEncoded() {
		return fingerEncoded;
	}
	public void setFingerEncoded(String fingerEncoded) {
		this.fingerEncoded = fingerEncoded;
	}
}
