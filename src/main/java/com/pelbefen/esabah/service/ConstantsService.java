/*
 * Collects the string constants the app shares: server endpoint paths under "/api", a server
 * address, key names for owner, applicant, company, statistics and PPM records, and status words.
 * Only some fields are final. The rest are plain public statics, so any code can reassign them at
 * runtime and every later reader sees the new value.
 */
package com.pelbefen.esabah.service;

public class ConstantsService {
    public static String CODE = "SWIMS";
    /**
     * Each endpoint is a path that begins with "/" and carries no host, so it has to be joined to
     * a server address such as URL before it is used.
     */
    public static String LOGIN_URL = "/api/FMCzRtgYyW12iasjhutycjbzqkqyihfkiI";
    public final static String GET_KEY_FACE = "/api/FMCgetKeyFace";
    public static String RECOF_URL = "/api/FMCzRtgYyWmAnhjOiuQefyihfkiIRWlLG/fmc";
    public static String RECOF_QRURL = "/api/FMCzRtgYyPOihhbQQWkIRWlLG/fmcQr";
    public static String RECOF_NFCURL = "/api/FMCzRDEHsssgDIKKJHjukeolksUONzqkqyihfkiIRWlLG/fmcNfc";
    public static String PPM_QRURL = "/api/FMCzRtgYyWmAnrDIMMnbvoqertkiIRWlLG/ppm";
    public static String STATISTIC_URL = "/api/zRtgYyjygfdfdsoi";

    public final static String FMC_GET_FACE = "/api/FMCdownload-file";
    public final static String FMC_SAVE_FACE = "/api/FMCupload-file";

    // upload and verify face
    public final static String FMC_SCAN_FACE = "/api/FMCscan-face";
    /**
     * Unlike the other paths, this one ends with "/", so another path segment can be appended to
     * it directly.
     */
    public static String DOWNLOAD_IMAGE_URL = "/api/FMCloadImageFmc/";

    public final static String GET_PROJECTS = "/api/load-projects";
    // upload and verify finger
    public final static String FMC_UPLOAD_FINGER = "/api/upload-fingerprint-mobile";
    public final static String FMC_DOWNLOAD_FINGER = "/api/download-fingerprint-mobile";

    public final static String POST_CHECKIN_ATTENDANCE = "/api/checkInAttendance";
    public final static String POST_CHECKOUT_ATTENDANCE = "/api/checkOutAttendance";

    // OWNER
    public final static String OWNER_NAME = "ownerName";
    public final static String OWNER_IC = "ownerIc";
    public final static String OWNER_TEL = "ownerTel";

    // FMC
    public final static String APPLICANTNAME = "pdBorangNamaPemohon";
    public final static String RECOFNO = "pdBorangNoDaftar";
    public final static String BORANGID = "pdBorangId";
    public final static String DATEOFBIRTH = "pdBorangTarikhLahir";
    public final static String STAGELEVEL = "pdKodDaftarNama";
    public final static String SECTOR = "pdKodSektorNama";
    /**
     * global final String
     **/
    public final static String COMPANY_NAME = "companyName";
    public final static String COMPANY_NO = "companyNo";
    public final static String HP_NO = "noTelefon";
    public final static String NATIONALITY = "warganegara";
    public final static String GENDER = "jantina";
    public final static String MARITAL = "kahwin";
    public final static String RELIGION = "agama";
    public final static String PASSPORT_NO = "passportNo";
    public final static String PASSPORT_EXPIRED_DATE = "passportExpiredDate";
    public final static String ADD1 = "alamat1";
    public final static String ADD2 = "alamat2";
    public final static String ADD3 = "alamat3";
    public final static String POSTCODE = "poskod";
    public final static String CITY = "city";
    public final static String STATE = "state";
    public final static String COM_ADD1 = "companyAdd1";
    public final static String COM_ADD2 = "companyAdd2";
    public final static String COM_ADD3 = "companyAdd3";
    public final static String COM_POSTCODE = "companyPostcode";
    public final static String COM_CITY = "companyCity";
    public final static String COM_STATE = "companyState";
    public final static String COM_PHONE_NO = "companyPhoneNo";

    public static String MONTH = "month";
    public static String ALL = "all";

    public static String STATETOTAL = "stateTotal";

    public static String NATIONALITYTOTAL = "nationalityTotal";

    /**
     * SECTOR_STAT is "sector", a different string from SECTOR ("pdKodSektorNama"), so the two keys
     * are not interchangeable.
     */
    public static String SECTOR_STAT = "sector";
    public static String SECTORTOTAL = "sectorTotal";

    // ppm
    public static String PPM_NAME = "nama";
    public static String PPM_IC = "noPengenalan";
    public static String PPM_CODE = "kod";
    public static String PPM_NOTEL = "noTel";
    public static String PPM_COMPANY = "namaSyarikat";
    public static String PPM_COM_NO = "noPendaftaran";
    public static String PPM_COM_NOTEL = "noTelSyarikat";
    public static String PPM_COM_NOFAX = "noFaksSyarikat";
    public static String PPM_EMAIL = "emel";

    // json success message
    public final static String SUCCESS = "success";
    public final static String UPLOAD = "UPLOAD";
    public final static String DOWNLOAD = "DOWNLOAD";
    public final static String VERIFY = "VERIFY";
    public final static String ENROLL = "ENROLL";
    public final static String VALID = "valid";

    public static String IMAGE_STRING= "imageString";
    /**
     * A scheme and host with no trailing slash. Because the paths above start with "/", URL +
     * LOGIN_URL puts exactly one slash between them.
     */
    public static String URL = "http://server.example";


    public static String TODAY = "today";
    public static String EWALLETTODAY = "ewalletToday";
    public static String EWALLETMONTH = "ewalletMonth";
    public static String EWALLETALL = "ewalletAll";

    /**
     * "nationality" here differs from NATIONALITY ("warganegara"), in the same way SECTOR_STAT
     * differs from SECTOR.
     */
    public static String NATIONALITY_STAT = "nationality";

}
