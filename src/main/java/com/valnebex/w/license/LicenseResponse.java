/*
 * Splits the license server's plain-text reply into fields that LicenseChecker reads after
 * construction. A reply starting with VALID yields a license flag, a date, and a signature taken
 * from the text after the last comma. Any other reply is treated as ERROR: its error code is the
 * integer after the first colon and is also copied into licenseStatus.
 */
package com.valnebex.w.license;

public class LicenseResponse {

	
	private String licenseStatus;
	private String date;
	private String signature;
	private String status;
	private String errorCode;
	@SuppressWarnings("unused")
	private String errorMessage;
	
	public LicenseResponse(String response){
		
		if( response.startsWith("VALID") ){
			this.setStatus("VALID");
			// the license flag is at index 6; for flag "0" the first authentication time follows at 8..22
			if(response.substring(6,7).equals("0")){
				this.setLicenseStatus("0");
				this.setDate(response.substring(8,22));
			}else{
				this.setLicenseStatus("1");
				this.setDate("LICENSE");
			}
			this.setSignature(response.substring( response.lastIndexOf(",")+1 ));
		
		}else{
			this.setStatus("ERROR");
			// For example, "X:-04,text" gives error code "-4", because parseInt drops the leading
			// zero. A reply with no comma or a non-numeric code throws instead.
			String errorCodeMessageArray[] = response.substring( response.indexOf(':') + 1).split(",");
			this.setErrorCode("" + Integer.parseInt(errorCodeMessageArray[0]));
			this.setErrorMessage(errorCodeMessageArray[1]);
			this.setLicenseStatus(this.getErrorCode());
		}
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLicenseStatus() {
		return licenseStatus;
	}

	public void setLicenseStatus(String licenseStatus) {
		this.licenseStatus = licenseStatus;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
}
