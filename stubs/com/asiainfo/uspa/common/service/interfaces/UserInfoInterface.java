/*
 * 替身：USPA 平台 UserInfoInterface 的替身（stand-in），只含本项目调用的成员。
 * 调用方传入自己的实现，须实现 java.io.Serializable。
 */
package com.asiainfo.uspa.common.service.interfaces;

public interface UserInfoInterface {

	String getSessionId();
}
