/*
 * Plain holder of ten String fields and one Long id, each exposed through a getter and setter that
 * store and return the value with no checks or conversion, so every field is null until it is set.
 */
package com.pelbefen.esabah.form;

public class PpmForm {
	private String nama;
	private String noPengenalan;
	private String kod;
	private String noTel;
	private String namaSyarikat;
	private String noPendaftaran;
	private String noTelSyarikat;
	private String noFaksSyarikat;
	private String emel;
	/**
	 * valid is kept as a String, not a boolean, so any text a caller stores comes back unchanged
	 * and an unset value is null rather than false.
	 */
	private String valid;
	/**
	 * The id is a boxed Long, so it stays null until set; unboxing it into a long before then
	 * throws a NullPointerException.
	 */
	private Long id;
	
	public String getNama() {
		return nama;
	}
	public void setNama(String nama) {
		this.nama = nama;
	}
	public String getNoPengenalan() {
		return noPengenalan;
	}
	public void setNoPengenalan(String noPengenalan) {
		this.noPengenalan = noPengenalan;
	}
	public String getKod() {
		return kod;
	}
	public void setKod(String kod) {
		this.kod = kod;
	}
	public String getNoTel() {
		return noTel;
	}
	public void setNoTel(String noTel) {
		this.noTel = noTel;
	}
	public String getNamaSyarikat() {
		return namaSyarikat;
	}
	public void setNamaSyarikat(String namaSyarikat) {
		this.namaSyarikat = namaSyarikat;
	}
	public String getNoPendaftaran() {
		return noPendaftaran;
	}
	public void setNoPendaftaran(String noPendaftaran) {
		this.noPendaftaran = noPendaftaran;
	}
	public String getNoTelSyarikat() {
		return noTelSyarikat;
	}
	public void setNoTelSyarikat(String noTelSyarikat) {
		this.noTelSyarikat = noTelSyarikat;
	}
	public String getNoFaksSyarikat() {
		return noFaksSyarikat;
	}
	public void setNoFaksSyarikat(String noFaksSyarikat) {
		this.noFaksSyarikat = noFaksSyarikat;
	}
	public String getEmel() {
		return emel;
	}
	public void setEmel(String emel) {
		this.emel = emel;
	}
	public String getValid() {
		return valid;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
}
