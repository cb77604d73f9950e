package com.pelbefen.esabah.form;

import java.util.Date;

/**
 * Plain bean with no validation; every setter stores its argument as given, null included. Numeric
 * fields use wrapper types, so null means "not set", unlike primitives that would default to 0.
 */
public class PemohonForm {
	private String alamat1;
	private String alamat2;
	private String poskod;
	private String agama;
	private String jantina;
	private String pdBorangId;
	private String pdBorangNoDaftar;
	private String pdKodDaftarKod;
	/**
	 * Both Date fields keep the caller's instance: the setters assign it and the getters return
	 * it, so changing the Date afterwards also changes this form.
	 */
	private Date pdBorangTarikhMohon;
	private String pdAgentNama;
	/**
	 * Double, so it may be null. Unboxing it into a double, as in arithmetic or a comparison with
	 * a primitive, throws NullPointerException when unset.
	 */
	private Double pdKodDaftarHarga;
	private String pdKodSektorNama;
	private String pdBorangNamaPemohon;
	private String kodNegeriNama;
	private String noTelefon;
	private String warganegara;
	private Date pdBorangTarikhLahir;
	/**
	 * A String, not a boolean, so any value (null, empty, or any text) can be stored. Callers must
	 * compare it as text.
	 */
	private String valid;
	private String resitNo;
	
	/**
	 * Long wrapper. Compare with equals, not ==: boxed values outside -128..127 are usually
	 * separate objects, so == can be false for equal ids, e.g. 1000L.
	 */
	private Long statusId;
	private String statusNama;
	
	private String kahwin;
	/**
	 * Null when unset. The same equals rule applies as for statusId.
	 */
	private Long kodNegaraId;
	private Long pdKodDaftarId;
	
	private String pdKodDaftarNama;
	

    public String getPdBorangId() {
        return pdBorangId;
    }
    
    public void setPdBorangId(String pdBorangId) {
        this.pdBorangId = pdBorangId;
    }
    
	/**
     * @return pdBorangNoDaftar
     */
    public String getPdBorangNoDaftar() {
        return pdBorangNoDaftar;
    }
    
    /**
     * @param pdBorangNoDaftar the pdBorangNoDaftar to set
     */
    public void setPdBorangNoDaftar(String pdBorangNoDaftar) {
        this.pdBorangNoDaftar = pdBorangNoDaftar;
    }
    
    
    
    /**
     * @return pdKodDaftarKod
     */
    public String getPdKodDaftarKod() {
        return pdKodDaftarKod;
    }
    
    /**
     * @param pdKodDaftarKod the pdKodDaftarKod to set
     */
    public void setPdKodDaftarKod(String pdKodDaftarKod) {
        this.pdKodDaftarKod = pdKodDaftarKod;
    }
    
    
    /**
     * @return pdBorangTarikhMohon
     */
    public Date getPdBorangTarikhMohon() {
        // Returns the stored instance itself and may return null.
        return pdBorangTarikhMohon;
    }
    
    /**
     * @param pdBorangTarikhMohon the pdBorangTarikhMohon to set
     */
    public void setPdBorangTarikhMohon(Date pdBorangTarikhMohon) {
        this.pdBorangTarikhMohon = pdBorangTarikhMohon;
    }
    
    /**
     * @return pdAgentNama
     */
    public String getPdAgentNama() {
        return pdAgentNama;
    }
    
    /**
     * @param pdAgentNama the pdAgentNama to set
     */
    public void setPdAgentNama(String pdAgentNama) {
        this.pdAgentNama = pdAgentNama;
    }
    
    
    
    /**
     * @return pdKodDaftarHarga
     */
    public Double getPdKodDaftarHarga() {
        // May return null; check before unboxing.
        return pdKodDaftarHarga;
    }
    
    /**
     * @param pdKodDaftarHarga the pdKodDaftarHarga to set
     */
    public void setPdKodDaftarHarga(Double pdKodDaftarHarga) {
        this.pdKodDaftarHarga = pdKodDaftarHarga;
    }
    
    
    /**
     * @return pdKodSektorNama
     */
    public String getPdKodSektorNama() {
        return pdKodSektorNama;
    }
    
    /**
     * @param pdKodSektorNama the pdKodSektorNama to set
     */
    public void setPdKodSektorNama(String pdKodSektorNama) {
        this.pdKodSektorNama = pdKodSektorNama;
    }
    
    /**
     * @return pdBorangNamaPemohon
     */
    public String getPdBorangNamaPemohon() {
        return pdBorangNamaPemohon;
    }
    
    /**
     * @param pdBorangNamaPemohon the pdBorangNamaPemohon to set
     */ 
    public void setPdBorangNamaPemohon(String pdBorangNamaPemohon) {
        this.pdBorangNamaPemohon = pdBorangNamaPemohon;
    }
    
    
    /**
     * @return kodNegeriNama
     */
    public String getKodNegeriNama() {
        return kodNegeriNama;
    }
    /**
     * @param kodNegeriNama the kodNegeriNama to set
     */
    public void setKodNegeriNama(String kodNegeriNama) {
        this.kodNegeriNama = kodNegeriNama;
    }
    
    /**
     * @return noTelefon
     */
    public String getNoTelefon() {
        return noTelefon;
    }
    /**
     * @param noTelefon the noTelefon to set
     */
    public void setNoTelefon(String noTelefon) {
        this.noTelefon = noTelefon;
    }
    
    
    
    /**
     * @return warganegara
     */
    public String getWarganegara() {
        return warganegara;
    }
    /**
     * @param warganegara the warganegara to set
     */
    public void setWarganegara(String warganegara) {
        this.warganegara = warganegara;
    }
    
    
    /**
     * @return pdBorangTarikhLahir
     */
    public Date getPdBorangTarikhLahir() {
        return pdBorangTarikhLahir;
    }
    
    /**
     * @param pdBorangTarikhLahir the pdBorangTarikhLahir to set
     */
    public void setPdBorangTarikhLahir(Date pdBorangTarikhLahir) {
        this.pdBorangTarikhLahir = pdBorangTarikhLahir;
    }

	
	public String getValid() {
		return valid;
	}
	
	public void setValid(String valid) {
		this.valid = valid;
	}

	/**
	 * May return null when the status was never set.
	 */
	public Long getStatusId() {
		return statusId;
	}
	
	public void setStatusId(Long statusId) {
		this.statusId = statusId;
	}
	
	public String getStatusNama() {
		return statusNama;
	}
	
	public void setStatusNama(String statusNama) {
		this.statusNama = statusNama;
	}
	
	
	/**
     * @return alamat1
     */
    public String getAlamat1() {
        return alamat1;
    }
    /**
     * @param alamat1 the alamat1 to set
     */
    public void setAlamat1(String alamat1) {
        this.alamat1 = alamat1;
    }
    
	/**
     * @return alamat2
     */
    public String getAlamat2() {
        return alamat2;
    }
    /**
     * @param alamat2 the alamat2 to set
     */
    public void setAlamat2(String alamat2) {
        this.alamat2 = alamat2;
    }
    
    
    /**
     * @return poskod
     */
    public String getPoskod() {
        return poskod;
    }
    /**
     * @param poskod the poskod to set
     */
    public void setPoskod(String poskod) {
        this.poskod = poskod;
    }
    
    /**
     * @return agama
     */
    public String getAgama() {
        return agama;
    }
    

    /**
     * @param agama the agama to set
     */
    public void setAgama(String agama) {
        this.agama = agama;
    }
    
    
    /**
     * @return jantina
     */
    public String getJantina() {
        return jantina;
    }
    /**
     * @param jantina the jantina to set
     */
    public void setJantina(String jantina) {
        this.jantina = jantina;
    }
    
    
    
    /**
     * @return kahwin
     */
    public String getKahwin() {
        return kahwin;
    }
    /**
     * @param kahwin the kahwin to set
     */
    public void setKahwin(String kahwin) {
        this.kahwin = kahwin;
    }
    
    
    /**
     * @return kodNegaraId
     */
    public Long getKodNegaraId() {
        return kodNegaraId;
    }
    /**
     * @param kodNegaraId the kodNegaraId to set
     */
    public void setKodNegaraId(Long kodNegaraId) {
        this.kodNegaraId = kodNegaraId;
    }
    
    
    /**
     * @return pdKodDaftarId
     */
    public Long getPdKodDaftarId() {
        // May return null; compare with equals as for the other Long ids.
        return pdKodDaftarId;
    }
    /**
     * @param pdKodDaftarId the pdKodDaftarId to set
     */
    public void setPdKodDaftarId(Long pdKodDaftarId) {
        this.pdKodDaftarId = pdKodDaftarId;
    }
    
    
    /**
     * @return pdKodDaftarNama
     */
    public String getPdKodDaftarNama() {
        return pdKodDaftarNama;
    }
    /**
     * @param pdKodDaftarNama the pdKodDaftarNama to set
     */
    public void setPdKodDaftarNama(String pdKodDaftarNama) {
        this.pdKodDaftarNama = pdKodDaftarNama;
    }
    
    public String getResitNo() {
    	return resitNo;
    }
    
    public void setResitNo(String resitNo) {
    	this.resitNo = resitNo;
    }
}
