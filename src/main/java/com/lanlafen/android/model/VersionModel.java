/*
 * Result of an update check; the force flag is a string, unlike the boolean hasUpgrade.
 */
package com.lanlafen.android.model;

import java.io.Serializable;

public class VersionModel implements Serializable{

	/**版本号*/
	public String versionNo;
	
	public boolean hasUpgrade;
	
	/**更新链接*/
	public String downloadLink;
	
	/**更新内容*/
	public String upgradeContent;
	
	public String isForce;
}
