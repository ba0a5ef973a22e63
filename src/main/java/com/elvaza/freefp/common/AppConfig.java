package com.elvaza.freefp.common;

/**
 * 程序配置类
 */
public class AppConfig {
	/**程序的全局调试模式设置变量*/
	public static final boolean isDebug = true;	
}
