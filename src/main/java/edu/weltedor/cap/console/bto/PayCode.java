/*
 * Holds one policy entry as a ByteBean: an event id, a 0/1 flag, a code string and an amount,
 * numbered 0 to 3 by @ByteField. Each field has a plain getter and setter with no checks, and
 * toString lists every field through reflection.
 */
package edu.weltedor.cap.console.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class PayCode implements ByteBean{

  @ByteField(index=0)
  private String eventId;
  
  /**
   * 是否需要验证码
   * 0:不需要验证码
   * 1:需要验证码
   */
  @ByteField(index=1,bytes=1)
  private int isNeedPayCode;
  
  @ByteField(index=2)
  private String payCode;
  
  /**
   * 单位是分
   */
  @ByteField(index=3,bytes=4,description="单位是分")
  private int moneyAmount;

  public String getEventId() {
    return eventId;
  }

  public void setEventId(String eventId) {
    this.eventId = eventId;
  }

  public int getIsNeedPayCode() {
    return isNeedPayCode;
  }

  public void setIsNeedPayCode(int isNeedPayCode) {
    this.isNeedPayCode = isNeedPayCode;
  }

  public String getPayCode() {
    return payCode;
  }

  public void setPayCode(String payCode) {
    this.payCode = payCode;
  }

  public int getMoneyAmount() {
    return moneyAmount;
  }

  public void setMoneyAmount(int moneyAmount) {
    this.moneyAmount = moneyAmount;
  }

  @Override
  public String toString() {
    // Reflection picks up each instance field, so a new field shows here with no edit; in
    // short-prefix style an instance prints like
    // PayCode[eventId=e1,isNeedPayCode=1,payCode=abc,moneyAmount=1999].
    return ToStringBuilder.reflectionToString(this,ToStringStyle.SHORT_PREFIX_STYLE);
  }
}
