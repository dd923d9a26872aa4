package com.drareza.vakten.lib;

public class GeoOtp {
  
  private String otp;
  private int resultCode ;
  
  /**
   * @param otp the otp to set
   */
  public void setOtp(String otp) {
    this.otp = otp;
  }
  /**
   * @return the otp
   */
  public String getOtp() {
    return otp;
  }
  /**
   * @param resultCode the resultCode to set
   */
  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }
  /**
   * @return the resultCode
   */
  public int getResultCode() {
    return resultCode;
  }

}
