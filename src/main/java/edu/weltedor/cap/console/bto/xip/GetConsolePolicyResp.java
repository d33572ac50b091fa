/*
 * Response carrying a policy mode and a list of PayCode entries, with its own @ByteField indexes
 * starting at 2.
 */
package edu.weltedor.cap.console.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.console.bto.PayCode;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode=226001)
public class GetConsolePolicyResp extends AbstractXipResponse {
 private static final long serialVersionUID = 6159350883447912368L;

 @ByteField(index=2,bytes=1,description="策略0：表示使用默认策略；1：切换模式")
 private int policy;
 
 /**
  * Starts as an empty list, so a response built without setAppPolicyList still has a non-null list
  * to fill through the getter.
  */
 @ByteField(index=3)
 private ArrayList<PayCode> appPolicyList=new ArrayList<PayCode>();

 public int getPolicy() {
  return policy;
 }

 public void setPolicy(int policy) {
  this.policy = policy;
 } 
 
 public ArrayList<PayCode> getAppPolicyList() {
	 return appPolicyList;
 }
 
 /**
  * 描述:设置PayCode对象
  */
 public void setAppPolicyList(ArrayList<PayCode> appPolicyList) {
  // Keeps the caller's list itself, not a copy, so later changes to that list show in this
  // response; null is stored as is.
  this.appPolicyList = appPolicyList;
 }

}
