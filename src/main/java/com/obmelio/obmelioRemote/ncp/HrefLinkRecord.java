/*
 * Holds one anchor found in popup text: its full markup, the title shown in its place, the href
 * target and the markup's start index in the source string. DeviceDescriptionFromPOP fills it
 * through the no-argument constructor and the setters.
 */
package com.obmelio.obmelioRemote.ncp;

public class HrefLinkRecord {
	private String linktext;
	private String title;
	private String href;
	private int posInParent;
	
	public HrefLinkRecord() {
		
	}
	
	public HrefLinkRecord(String linktext, String title, String href, int pos) {
		this.linktext = linktext;
		this.title = title;
		this.href = href;
		this.posInParent = pos;
	}
	
	public String getLinktext() {
		return linktext;
	}
	
	public void setLinktext(String linktext) {
		this.linktext = linktext;
	}
	
	public String getHref() {
		return href;
	}
	
	public void setHref(String href) {
		this.href = href;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getPosInParent() {
		return posInParent;
	}
	
	public void setPosInParent(int posInParent) {
		this.posInParent = posInParent;
	}
	
}
