/*
 * A request item that adds a channel string, empty by default, which request sends as the channel
 * form field.
 */
package com.cyvirix.lib_homebtnadonline.background;

import android.content.Context;

import org.cyvirix.lib.h.b;

public class Home_RecRequestItem_Dynamic extends b{
	private String channel = "";
	public Home_RecRequestItem_Dynamic(Context context, final String appName) {
		super(context, appName);
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
}
